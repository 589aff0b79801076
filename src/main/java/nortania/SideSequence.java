package nortania;

import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

/**	A view sequence built from a {@link SideSource}: visible lines, fold and metadata rows, and index maps.	*/
final class SideSequence
{
	final int size;
	final ContentType[] contentTypes;
	/**	Row to unified line, -1 for fold and metadata rows.	*/
	final int[] sourceLines;
	/**	Row to source line, -1 for metadata rows.	*/
	final int[] indexMap;
	/**	Source line to row.	*/
	final int[] inverseIndexMap;
	final String[] lines;
	final Object[] metadata;
	/**	Left/right line to row (null if the sequence does not show that side).	*/
	@Nullable
	final int[] leftIndexMap;
	@Nullable
	final int[] rightIndexMap;
	/**	Source lines that are visible (not folded).	*/
	final BitSet visibleLines;
	@Nullable
	final SpanFactory links;

	SideSequence(int size, ContentType[] contentTypes, int[] sourceLines, int[] indexMap, int[] inverseIndexMap, String[] lines, Object[] metadata, @Nullable int[] leftIndexMap, @Nullable int[] rightIndexMap, BitSet visibleLines, @Nullable SpanFactory links)
	{
		this.size = size;
		this.contentTypes = contentTypes;
		this.sourceLines = sourceLines;
		this.indexMap = indexMap;
		this.inverseIndexMap = inverseIndexMap;
		this.lines = lines;
		this.metadata = metadata;
		this.leftIndexMap = leftIndexMap;
		this.rightIndexMap = rightIndexMap;
		this.visibleLines = visibleLines;
		this.links = links;
	}
}
