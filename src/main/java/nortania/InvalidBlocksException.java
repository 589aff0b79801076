package nortania;

/**	The change blocks do not cover both texts without gaps.	*/
public class InvalidBlocksException extends DiffException2
{
	public InvalidBlocksException(String details)
	{
		super("invalid-blocks", details);
	}
}
