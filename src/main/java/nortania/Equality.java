package nortania;

/**	How two elements count as the same.	*/
public enum Equality
{
	/**	The same object ({@code ==}).	*/
	IDENTITY,
	/**	{@link Object#equals}.	*/
	EQUALS
}
