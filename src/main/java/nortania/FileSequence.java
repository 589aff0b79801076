package nortania;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**	The lines of a file, each ending after its CR, LF or CRLF.	*/
public final class FileSequence extends LineSequence
{
	public FileSequence(RandomAccessFile file) throws IOException
	{
		super(split(file));
	}

	private static List<Line> split(RandomAccessFile file) throws IOException
	{
		final byte[] data = java.nio.channels.Channels.newInputStream(file.getChannel()).readAllBytes();	// to its end: a /proc file tells 0 bytes, a /sys file 4096
		final List<Line> lines = new ArrayList<>();
		final Charset bom = Codec.bomCharset(data);
		if (bom != null && !bom.equals(StandardCharsets.UTF_8)) // UTF-16 and -32 text breaks at its CR and LF characters, not at bytes 10 and 13 inside others (as UTF-8 bytes, which hold none)
		{
			for (String line : new String(data, bom).split("(?<=\n)|(?<=\r)(?!\n)"))
				lines.add(new Line(line.getBytes(StandardCharsets.UTF_8)));
			return lines;
		}
		int start = 0;
		for (int i = 0; i < data.length; i++)
		{
			if (data[i] == '\r' && i + 1 < data.length && data[i + 1] == '\n')
				i++;
			if (data[i] == '\r' || data[i] == '\n')
			{
				lines.add(new Line(Arrays.copyOfRange(data, start, i + 1)));
				start = i + 1;
			}
		}
		if (start < data.length)
			lines.add(new Line(Arrays.copyOfRange(data, start, data.length)));
		return lines;
	}
}
