/*
 * Copies a block of whole lines from the left side over a range of lines on the right. The line
 * numbers, the counts and both sides' modification stamps are fixed at construction. run does
 * nothing once either side has changed, so stale line numbers are never applied. The left text is
 * taken by selecting it in the left view, which also leaves that selection visible.
 */
package nortania;

class TextChangeRunnable implements Runnable
{
	private final int start;
	final int length;
	private final int otherStart;
	private final int otherLength;
	private final ConnectorSide leftSide;
	private final ConnectorSide rightSide;
	private final long leftStamp;
	private final long rightStamp;

	protected TextChangeRunnable( int start, int length, ConnectorSide left, int otherStart, int otherLength, ConnectorSide right )
	{
		// length counts lines and must be positive; otherLength may be 0, which makes the copy an
		// insertion.
		Check.isTrue( length > 0 );

		this.start = start;
		this.length = length;
		this.otherStart = otherStart;
		this.otherLength = otherLength;
		leftSide = left;
		rightSide = right;

		leftStamp = left.modificationStamp();
		rightStamp = right.modificationStamp();
	}

	@Override
	public void run()
	{
		if( leftStamp != leftSide.modificationStamp() || rightStamp != rightSide.modificationStamp() )
		{
			return;
		}

		int startOffset = leftSide.offsetOfLine( start );
		int end = leftSide.offsetOfLine( start + length );
		leftSide.view().select( startOffset, end );
		String text = leftSide.view().selectedText();
		// copying up to the end of both documents needs a leading line delimiter (where nothing is replaced there)
		if( otherLength == 0 && start + length == leftSide.lineCount() && otherStart + otherLength == rightSide.lineCount() )
		{
			String lineDelimiter = rightSide.document().getContent().getLineDelimiter();
			text = lineDelimiter + text;
		}

		int startOffset2 = rightSide.offsetOfLine( otherStart );
		int length2;
		// The replaced length is the character span of otherLength lines: otherStart 4 and
		// otherLength 2, with lines starting at offsets 120 and 180, give 60; an insertion
		// replaces nothing.
		if( otherLength > 0 )
		{
			length2 = rightSide.offsetOfLine( otherStart + otherLength ) - startOffset2;
		}
		else
		{
			length2 = 0;
		}

		rightSide.replace( startOffset2, length2, text );
	}
}
