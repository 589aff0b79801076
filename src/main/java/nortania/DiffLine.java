package nortania;

/**	The lines a diff node shows on its side.	*/
public interface DiffLine
{
	/**	Whether the side has no lines here (the other side has them).	*/
	boolean isEmpty();

	/**	Whether the lines are folded away.	*/
	boolean isHidden();
}
