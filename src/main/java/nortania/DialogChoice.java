package nortania;

/**	Where a button added to a message dialog goes: the default (confirm) place or the other buttons.	*/
public enum DialogChoice
{
	DEFAULT, OTHER
}
