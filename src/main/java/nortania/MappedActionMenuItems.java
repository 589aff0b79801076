/*
 * Adds a menu action that copies the text selected on the left side over the matching text on the
 * right. The item is only offered when the right side is available, changed, writable and
 * text-editable. createRunnable maps both ends of the selection to right-side offsets through the
 * diff nodes. The item is disabled when the selection is empty, when mapping fails or when both
 * texts already match. Subclasses decide how a left node maps to its right counterpart, and the
 * runnable skips the copy if either document changed after the menu was built.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MappedActionMenuItems implements MenuContributor
{
	private final ConnectorSide left;
	private final ConnectorSide right;
	private final String label;

	/**
	 * Returns the right-side node for a left node; mapOffset hands the result to the right line
	 * index.
	 */
	protected abstract DiffNode mapNode( DiffNode node );

	/**
	 * Does nothing without a label; otherwise builds the view-mapped variant for the two sides and
	 * adds its item.
	 */
	public static void addDiffMenuItems( @Nullable String label, int itemIndex, @Nullable Integer editorViewport, @NotNull MenuBuilder contributor, SyncSide left, SyncSide right )
	{
		if( label == null )
		{
			return;
		}

		new ViewMappedActionMenuItems( left, right, label ).createMenuItems( itemIndex, editorViewport, contributor );
	}

	protected MappedActionMenuItems( @NotNull ConnectorSide left, @NotNull ConnectorSide right, @NotNull String label )
	{
		this.left = left;
		this.right = right;
		this.label = label;
	}

	@Override
	public void createMenuItems( int itemIndex, @Nullable Integer editorViewport, @NotNull MenuBuilder menu )
	{
		if( right.isAvailable() && right.view().changeKind() != ChangeKind.NONE && right.isWritable() && right.isTextEditable() )
		{
			String itemLabel = getLabel();
			if( itemLabel == null )
			{
				return;
			}

			Runnable runnable = createRunnable();
			AbstractAction item = new ApplyRunnableMenuItem( this, itemLabel, runnable );
			// When no change can be applied, the item is still added but disabled.
			item.setEnabled( runnable != null );
			menu.add( item );
		}
	}

	/**
	 * An override that returns null leaves the item out of the menu entirely.
	 */
	@Nullable
	protected String getLabel()
	{
		return label;
	}

	@Nullable
	private Runnable createRunnable()
	{
		Point selection = left.view().getSelection();
		int leftStart = selection.x;
		int leftEnd = selection.y;
		// An empty selection has nothing to copy.
		if( leftStart == leftEnd )
		{
			return null;
		}

		int rightStart = mapOffset( leftStart );
		int rightEnd = mapOffset( leftEnd );
		// mapOffset returns -1 for an end it could not map.
		if( rightStart < 0 || rightEnd < 0 )
		{
			return null;
		}

		int leftLength = leftEnd - leftStart;
		Check.isTrue( leftLength > 0 );

		int rightLength = rightEnd - rightStart;
		// The ends can map out of order, for example left 10..20 to right 30..25, and such a range
		// is rejected.
		if( rightLength < 0 )
		{
			return null;
		}

		// the same text on both sides (unchanged lines) has nothing to take over
		if( left.textRange( leftStart, leftLength ).equals( right.textRange( rightStart, rightLength ) ) )
		{
			return null;
		}

		// The stamps taken now let the runnable detect a later edit on either side and skip the
		// stale offsets.
		long leftStamp = left.modificationStamp();
		long rightStamp = right.modificationStamp();

		return () -> {
			if( leftStamp != left.modificationStamp() || rightStamp != right.modificationStamp() )
			{
				return;
			}

			String text = left.textRange( leftStart, leftLength );
			right.replace( rightStart, rightLength, text );
		};
	}

	/**
	 * Maps a left character offset to the right document, or returns -1. It finds the diff node of
	 * the offset's line, maps the node to its counterpart and turns both start lines into offsets.
	 * In an empty span the offset keeps its distance from the start: with left start 100 and right
	 * start 140, offset 107 gives 147. A block start, or an empty right block, maps to the right
	 * start; an offset inside a block goes to mapOffsetInBlock.
	 */
	private int mapOffset( int offset )
	{
		LineIndex leftIndex = left.lineIndex();
		LineIndex rightIndex = right.lineIndex();

		// the end of the text (a last line without a line break) ends the last block on both sides
		if( offset == left.document().getCharCount() )
		{
			return right.document().getCharCount();
		}

		int line = left.view().lineOf( offset );
		DiffNode leftNode = left.nodeAt( line );
		if( leftNode == null )
		{
			return -1;
		}

		DiffNode rightNode = mapNode( leftNode );
		int leftStart = leftIndex.startLine( leftNode );
		int rightStart = rightIndex.startLine( rightNode );
		if( LineIndex.isValid( leftStart ) && LineIndex.isValid( rightStart ) )
		{
			leftStart = left.view().lineStart( leftStart );
			rightStart = right.view().lineStart( rightStart );
			Check.isTrue( leftStart <= offset );
			if( leftNode.span().isEmpty() )
			{
				return offset - leftStart + rightStart;
			}
			else if( offset == leftStart )
			{
				return rightStart;
			}
			else if( rightIndex.spanLength( rightNode ) == 0 )
			{
				return rightStart;
			}
			else
			{
				return mapOffsetInBlock( offset, line, leftIndex, rightIndex );
			}
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Walks the changes on the offset's line in order. An unchanged change is mapped by the text
	 * both rows share. An offset at or before a change start keeps its distance from that start.
	 * An offset past a change end is placed provisionally and the walk continues. An offset
	 * strictly inside a change maps only to the change end or into an empty right change. An
	 * invalid offset, or a change that reaches past the line, gives -1.
	 */
	private int mapOffsetInBlock( int offset, int line, LineIndex leftIndex, LineIndex rightIndex )
	{
		List leftChanges = leftIndex.changesAt( line );
		if( leftChanges == null )
		{
			return -1;
		}

		// This stays -1 when the line has no changes; otherwise it holds the mapping past the last
		// change passed.
		int text = -1;

		for( Object o : leftChanges )
		{
			LineChange leftChange = (LineChange)o;
			int lineStart = leftIndex.startOffset( leftChange );
			int lineEnd = leftIndex.endOffset( leftChange );
			if( LineIndex.isValid( lineStart ) && LineIndex.isValid( lineEnd ) )
			{
				if( left.view().lineOf( lineEnd ) != line )
				{
					return -1;
				}

				// The right counterpart is the first change of the node's span.
				LineChange rightChange = leftChange.node().span().firstChange();
				int rightStart = rightIndex.startOffset( rightChange );
				int rightEnd = rightIndex.endOffset( rightChange );
				if( LineIndex.isValid( rightStart ) && LineIndex.isValid( rightEnd ) )
				{
					if( !leftChange.isChanged() )
					{
						return mapInUnchangedRow( offset, lineStart, leftIndex.mapBack( line ), rightStart, rightIndex.mapBack( rightChange.getLine() ) );
					}
					if( offset > lineEnd )
					{
						// For example, a left change ending at 50 and a right change ending at 80
						// place offset 53 at 83, and a later change can still override that.
						text = offset - lineEnd + rightEnd;
					}
					else if( offset <= lineStart )
					{
						return offset - lineStart + rightStart;
					}
					else
					{
						if( rightEnd - rightStart == 0 )
						{
							return rightStart;
						}

						if( offset == lineEnd )
						{
							return rightEnd;
						}

						return -1;
					}
				}
				else
				{
					return -1;
				}
			}
			else
			{
				return -1;
			}
		}

		return text;
	}

	/**
	 * Maps an offset of a row the compare options call unchanged, which may still differ in whitespace or case (two ideographic spaces
	 * for one space), by the text before or after it that both rows hold; -1 where neither is (mapped offset for offset, the text taken
	 * over replaced the wrong characters: 'b c' became 'bc').
	 */
	private int mapInUnchangedRow( int offset, int leftStart, int leftEnd, int rightStart, int rightEnd )
	{
		// Example: left row 'ab c', right row 'ab  c', offset 3. The head 'ab ' is a prefix of the
		// right row, so the result is rightStart + 3; the tail is only tried when the head does
		// not match.
		String head = left.textRange( leftStart, offset - leftStart );
		String tail = left.textRange( offset, leftEnd - offset );
		String rightText = right.textRange( rightStart, rightEnd - rightStart );
		return rightText.startsWith( head ) ? rightStart + head.length() : rightText.endsWith( tail ) ? rightEnd - tail.length() : -1;
	}
}
