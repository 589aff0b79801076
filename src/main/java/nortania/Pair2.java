package nortania;

/**	Two values, e.g. the first and last diff node of a selection.	*/
public final class Pair2<A, B>
{
	public final A first;
	public final B second;

	public Pair2(A first, B second)
	{
		this.first = first;
		this.second = second;
	}
}
