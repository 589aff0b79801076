package nortania;

/**	The kind of a change block as the view sees it; the values are the {@link BlockType}s.	*/
public interface ChangeType
{
	ChangeType unchanged = BlockType.unchanged;
	ChangeType added = BlockType.added;
	ChangeType removed = BlockType.removed;
	ChangeType modified = BlockType.modified;
}
