package nortania;

/**
	The role of a dialog button, which decides its place in the button row: affirmation (OK, Next, ...) and cancel at
	the trailing end in the platform's order, other buttons at the leading end.
*/
public enum ButtonKind
{
	AFFIRMATION, CANCEL, OTHER
}
