package nortania;

/**	Where a message dialog opens: {@code DEFAULT} centred over its owner.	*/
public enum DialogPlacement
{
	DEFAULT
}
