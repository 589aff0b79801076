package nortania;

/**	What a compare side shows: no change, or how it differs from the other side.	*/
public enum ChangeKind
{
	NONE, ADDED, REMOVED, MODIFIED
}
