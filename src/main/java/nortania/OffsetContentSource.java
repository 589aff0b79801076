/*
 * Content source that wraps each stream from the wrapped source in an OffsetStream with a fixed
 * offset before handing it to the consumer; the read itself is left to the wrapped source.
 */
package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class OffsetContentSource implements ContentSource
{
	final ContentSource wrapped;
	final int offset;

	OffsetContentSource( ContentSource contentSource, int offset )
	{
		wrapped = contentSource;
		this.offset = offset;
	}

	@Override
	@Nullable
	public Object read( @NotNull ContentConsumer consumer ) throws IOException
	{
		ContentSource contentSource = wrapped;
		int offset = this.offset;
		return contentSource.read( ( s ) -> consumer.consume( new OffsetStream( s, offset ) ) );
	}
}
