/*
 * Wraps a content source so the bytes the consumer reads are counted. After a read, getLength
 * reports that count, or -1 if no stream was ever opened.
 */
package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

final class LengthTrackingContentSource implements ContentSource
{
	private final ContentSource source;
	private CountingStream countingStream;

	LengthTrackingContentSource( @NotNull ContentSource source )
	{
		this.source = source;
	}

	@Override
	public Object read( @NotNull ContentConsumer consumer ) throws IOException
	{
		return this.source.read( ( s ) -> {
			// Each read gets a new counter, so the length reflects only the most recent read.
			this.countingStream = new CountingStream( s );
			return consumer.consume( this.countingStream );
		} );
	}

	protected long getLength()
	{
		return countingStream != null ? countingStream.count() : -1L;
	}
}
