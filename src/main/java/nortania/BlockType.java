package nortania;

/**	The kind of a block of a diff: added and removed are seen from left to right.	*/
public enum BlockType implements ChangeType
{
	unchanged, added, removed, modified
}
