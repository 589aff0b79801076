package nortania;

/**
	The check mark of an action entry: none (not checkable), checked or unchecked.
*/
public enum CheckState
{
	NONE, CHECKED, UNCHECKED
}
