package nortania;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A compared file: its path (none for an empty side) and charset choice; writes edited lines back.	*/
public final class CompareSource
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final Path path;
	@NotNull
	private final FileEncoding encoding;
	@Nullable
	private final Path origin; // the file read before a Save As: a new file takes its charset and byte-order mark

	// Constructor -----------------------------------------------------------------------------------------------------
	public CompareSource()
	{
		this(null, FileEncoding.defaultEncoding());
	}

	public CompareSource(@Nullable Path path, @NotNull FileEncoding encoding)
	{
		this(path, encoding, null);
	}

	private CompareSource(@Nullable Path path, @NotNull FileEncoding encoding, @Nullable Path origin)
	{
		this.path = path;
		this.encoding = encoding;
		this.origin = origin;
	}

	/**	A source for another path with the encoding of {@code other}.	*/
	public CompareSource(@Nullable Path path, @NotNull CompareSource other)
	{
		this(path, other.encoding, other.path);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Nullable
	public Path getPath()
	{
		return path;
	}

	@NotNull
	public FileEncoding getEncoding()
	{
		return encoding;
	}

	/**
		Writes the lines (with their separators) in the file's charset and byte-order mark, then continues {@code callback};
		a file whose bytes tell no charset (ASCII only or empty) takes that of the first of {@code sides} that tells one.
	*/
	public void write(@NotNull List<String> lines, @Nullable DialogOwner owner, @NotNull Callback2 callback, @Nullable Path... sides)
	{
		if (path == null)
		{
			callback.cancel();
			return;
		}
		final boolean existed = Files.isRegularFile(path);
		byte[] old = null;
		Charset charset = null;
		Path made = null; // the first folder made for the file: a failed write leaves none
		try
		{
			if (!existed && Files.exists(path) && Files.readAttributes(path, java.nio.file.attribute.BasicFileAttributes.class).isOther())	// a pipe, socket or device: writing waited for a reader without end
				throw new FileSystemException(path.toString(), null, "Not a regular file");
			old = existed ? Files.readAllBytes(path) : new byte[0];
			if (!existed) // a file of a folder that is on the other side only: the folder is made too
			{
				for (Path folder = path.toAbsolutePath().getParent(); folder != null && !Files.exists(folder); folder = folder.getParent())
					made = folder;
				Files.createDirectories(path.toAbsolutePath().getParent());
			}
			byte[] own = !existed && origin != null && Files.isRegularFile(origin) ? Files.readAllBytes(origin) : old;
			// a merged (or compared) file of ASCII only, or empty as git's base of a file added on both sides, keeps the sides'
			// Latin-1 or UTF-16, as git merge-file keeps their bytes: their 'café' was written as UTF-8 into a Latin-1 file
			for (Path side : sides)
				if (isAscii(own) && side != null && Files.isRegularFile(side))
				{
					final byte[] bytes = Files.readAllBytes(side);
					if ((Codec.bomCharset(bytes) != null ? Codec.bomCharset(bytes) : Codec.guess(bytes)).newEncoder().canEncode(String.join("", lines)))
						own = bytes;
				}
			final Charset bom = Codec.bomCharset(own);
			charset = encoding.getCharsetName() != null ? Charset.forName(encoding.getCharsetName()) : bom != null ? bom : Codec.guess(own);
			if (bom != null && bom.name().startsWith(charset.name())) // UTF-16 chosen for a file with a byte-order mark keeps its byte order
				charset = bom;
			else if (bom == null && own.length > 0 && charset.equals(StandardCharsets.UTF_16)) // read big-endian for want of a mark: its Save added one (FE FF)
				charset = StandardCharsets.UTF_16BE;
			Files.writeString(path, (charset.equals(bom) ? "\uFEFF" : "") + String.join("", lines), charset);
		}
		catch (IOException e)
		{
			restore(existed, old, made); // a failed write (e.g. a full disk) leaves no half-written file
			if (owner != null)
				IoErrors.logIoError(e instanceof FileSystemException ? e : (IOException) new FileSystemException(path.toString(), null, e instanceof CharacterCodingException ? "the text holds characters that " + charset + " cannot write" : e.getMessage()).initCause(e), owner); // names the file
			callback.cancel();
			return;
		}
		callback.run();
	}

	private static boolean isAscii(byte[] bytes)
	{
		for (byte b : bytes)
			if (b < 0)
				return false;
		return true;
	}

	private void restore(boolean existed, @Nullable byte[] old, @Nullable Path made)
	{
		try
		{
			if (existed && old != null)
				Files.write(path, old);
			else if (!existed && Files.isRegularFile(path))
				Files.delete(path);
			for (Path folder = path.toAbsolutePath().getParent(); made != null && folder.startsWith(made); folder = folder.getParent())
				Files.delete(folder); // an empty folder stayed, and the directory compare showed it on both sides
		}
		catch (IOException ignored)
		{
		}
	}
}
