package nortania;

/**	Consistency checks under the name LineVisibility uses; see {@link Check}.	*/
final class Checks
{
	private Checks()
	{
	}

	static void assertTrue(boolean condition)
	{
		Check.isTrue(condition);
	}
}
