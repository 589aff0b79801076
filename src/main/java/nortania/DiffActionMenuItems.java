package nortania;

import java.util.function.Function;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiffActionMenuItems implements MenuContributor
{
	private final ConnectorSide left;
	private final ConnectorSide right;
	private final String label;
	private final Function mapper;

	public static void addDiffMenuItems( @Nullable String label, int itemIndex, @NotNull MenuBuilder contributor, SyncSide left, SyncSide right, @Nullable ChangeLocation location )
	{
		if( label == null )
		{
			return;
		}

		new DiffActionMenuItems( left, right, label, (Function<DiffSpan, DiffSpan>)sp -> sp.counterpart() ).addItem( itemIndex, location, contributor );
	}

	@Nullable
	public static Runnable createApplyRunnable( int leftLine, SyncSide left, SyncSide right )
	{
		if( !canApply( right ) )
		{
			return null;
		}
		return computeChange( leftLine, left, right, (Function<DiffSpan, DiffSpan>)sp -> sp.counterpart() );
	}

	protected DiffActionMenuItems( @NotNull ConnectorSide left, @NotNull ConnectorSide right, @NotNull String label, @NotNull Function mapper )
	{
		this.left = left;
		this.right = right;
		this.label = label;
		this.mapper = mapper;
	}

	@Override
	public void createMenuItems( int itemIndex, @Nullable Integer editorViewport, @NotNull MenuBuilder contributor )
	{
		addItem( itemIndex, null, contributor );
	}

	@Nullable
	protected String getLabel()
	{
		return label;
	}

	private void addItem( int itemIndex, @Nullable ChangeLocation location, @NotNull MenuBuilder contributor )
	{
		if( !canApply( right ) )
		{
			return;
		}

		String actionLabel = getLabel();
		if( actionLabel == null )
		{
			return;
		}

		TextChangeRunnable runnable = computeChange( itemIndex, left, right, mapper );
		if( runnable != null && runnable.length > 1 )
		{
			actionLabel = actionLabel + "s";
		}

		AbstractAction action = new ApplyChangeMenuItem( this, actionLabel, runnable );
		action.setLocation( location );
		action.setEnabled( runnable != null );
		contributor.add( action );
	}

	@Nullable
	private static TextChangeRunnable computeChange( int lineIndex, ConnectorSide left, ConnectorSide right, Function mapper )
	{
		LineIndex leftIndex = left.lineIndex();
		LineIndex rightIndex = right.lineIndex();

		Point selection = left.view().getSelection();
		int startLine;
		int endLine;
		if( selection.x != selection.y )
		{
			startLine = left.view().lineOf( selection.x );
			// a selection ending at the start of a line (whole lines with their line break) ends on the line before
			endLine = left.view().lineOf( selection.y - 1 );
		}
		else
		{
			startLine = lineIndex;
			endLine = lineIndex;
		}

		Pair2 pair = left.pairAt( startLine, endLine );
		if( pair == null )
		{
			return null;
		}

		DiffNode leftStart = (DiffNode)pair.first;
		DiffNode leftEnd = (DiffNode)pair.second;

		int leftStartLine = leftIndex.startLine( leftStart );
		int leftEndLine = leftIndex.endLine( leftEnd );
		if( !LineIndex.isValid( leftStartLine ) || !LineIndex.isValid( leftEndLine ) )
		{
			return null;
		}

		DiffNode rightStart = (DiffNode)mapper.apply( leftStart );
		DiffNode rightEnd = (DiffNode)mapper.apply( leftEnd );
		int rightStartLine = rightIndex.startLine( rightStart );
		int rightEndLine = rightIndex.endLine( rightEnd );
		if( !LineIndex.isValid( rightStartLine ) || !LineIndex.isValid( rightEndLine ) )
		{
			return null;
		}

		int changeStart = Math.max( leftStartLine, startLine );
		int changeEnd = Math.min( leftEndLine, endLine + 1 );

		int leftLength = leftIndex.spanLength( leftStart );
		int leftLength2 = leftIndex.spanLength( leftEnd );
		int rightLength = rightIndex.spanLength( rightStart );

		// lines only present on the left side (the empty row after the other's final line break is none): insert them as a whole
		if( leftLength > 0 && leftLength2 > 0 && lineCount( right, rightIndex, rightStart ) == 0 && lineCount( right, rightIndex, rightEnd ) == 0 )
		{
			return new TextChangeRunnable( changeStart, changeEnd - changeStart, left, rightStartLine, rightEndLine - rightStartLine, right );
		}

		// single line within blocks of equal size (or but for the empty row after a final line break on one side only): replace the matching line
		if( startLine == endLine && changeStart - leftStartLine < Math.min( leftLength, rightLength )
			&& ( leftLength == rightLength || lineCount( left, leftIndex, leftStart ) == lineCount( right, rightIndex, rightStart ) ) )
		{
			return new TextChangeRunnable( changeStart, 1, left, rightStartLine + changeStart - leftStartLine, 1, right );
		}

		return null;
	}

	/**	The lines of a block's side: the empty row after a final line break is none (a final line break on one side only made equal blocks unequal).	*/
	private static int lineCount( ConnectorSide side, LineIndex index, DiffNode node )
	{
		int end = index.endLine( node );
		boolean emptyLastRow = index.spanLength( node ) > 0 && end > 1 && end == side.lineCount() && side.offsetOfLine( end - 1 ) == side.offsetOfLine( end );
		return index.spanLength( node ) - ( emptyLastRow ? 1 : 0 );
	}

	private static boolean canApply( ConnectorSide side )
	{
		return side.isAvailable() && side.view().changeKind() != ChangeKind.NONE && side.isWritable() && side.isTextEditable();
	}
}
