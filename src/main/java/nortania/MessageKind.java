package nortania;

/**
	The kind of a message dialog, which decides its icon.
*/
public enum MessageKind
{
	INFO, QUESTION, WARNING, ERROR
}
