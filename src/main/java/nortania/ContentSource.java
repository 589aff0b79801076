package nortania;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Content that can be read, possibly more than once: each {@link #read} opens it, passes the stream to the consumer and
	closes it again.
*/
@FunctionalInterface
public interface ContentSource
{
	/**
		Opens the content, lets {@code consumer} read it and returns the consumer's result.
	*/
	@Nullable
	Object read(@NotNull ContentConsumer consumer) throws IOException;

	// Factories -------------------------------------------------------------------------------------------------------
	static @NotNull ContentSource of(@NotNull FileSource file)
	{
		return consumer ->
		{
			try (InputStream stream = file.openStream())
			{
				return consumer.consume(stream);
			}
		};
	}

	static @NotNull ContentSource of(@NotNull Path file)
	{
		return consumer ->
		{
			if (!Platform2.isWindows() && ((Integer)Files.getAttribute(file, "unix:mode") & 0170000) == 0010000)	// a pipe (FIFO): reading waited for a writer without end (a device such as /dev/null reads as before)
				throw new IOException("Not a regular file");
			try (InputStream stream = Files.newInputStream(file))
			{
				return consumer.consume(stream);
			}
		};
	}

	/**
		Returns {@code source} limited to its first {@code maxLength} bytes; {@code maxLength <= 0} means no limit.
		{@code null} stays {@code null}.
	*/
	static @Nullable ContentSource withMaxLength(@Nullable ContentSource source, int maxLength)
	{
		if (source == null || maxLength <= 0)
			return source;
		return consumer -> source.read(stream -> consumer.consume(new FilterInputStream(stream)
		{
			private long remaining = maxLength;

			@Override
			public int read() throws IOException
			{
				if (remaining <= 0)
					return -1;
				final int b = super.read();
				if (b >= 0)
					remaining--;
				return b;
			}

			@Override
			public int read(byte[] buffer, int offset, int length) throws IOException
			{
				if (remaining <= 0)
					return -1;
				final int n = super.read(buffer, offset, (int)Math.min(length, remaining));
				if (n > 0)
					remaining -= n;
				return n;
			}

			@Override
			public long skip(long n) throws IOException
			{
				final long skipped = super.skip(Math.min(n, remaining));
				remaining -= skipped;
				return skipped;
			}

			@Override
			public int available() throws IOException
			{
				return (int)Math.min(super.available(), remaining);
			}
		}));
	}
}
