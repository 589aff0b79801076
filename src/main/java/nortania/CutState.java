package nortania;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Remembers the files the user cut (as opposed to copied) to the clipboard, so a paste moves them.	*/
public final class CutState
{
	@Nullable
	private String[] paths;
	/**	The files as the pane listed them: a name not valid UTF-8 is found by its bytes, which its text lost.	*/
	@Nullable
	private java.util.Set<java.nio.file.Path> files;
	private boolean cut;
	private boolean moved;

	public synchronized void set(@NotNull String[] paths, boolean cut)
	{
		set(paths, null, cut);
	}

	public synchronized void set(@NotNull String[] paths, @Nullable java.util.Set<java.nio.file.Path> files, boolean cut)
	{
		this.paths = paths.clone();
		this.files = files;
		this.cut = cut;
		moved = false;
	}

	/**	The files put on the clipboard by this program, if it still holds them and they were listed here.	*/
	@Nullable
	public synchronized java.util.Set<java.nio.file.Path> getFiles(@NotNull String[] clipboardPaths)
	{
		return matches(clipboardPaths) ? files : null;
	}

	/**	The cut files were pasted (moved): the clipboard still names them where they were.	*/
	public synchronized void setMoved()
	{
		moved = true;
	}

	public synchronized boolean isMoved()
	{
		return moved;
	}

	public synchronized boolean isCut()
	{
		return cut;
	}

	/**	Whether the clipboard still holds the files put there by this program.	*/
	public synchronized boolean matches(@NotNull String[] clipboardPaths)
	{
		return paths != null && Arrays.equals(paths, clipboardPaths);
	}

	public synchronized void clear()
	{
		paths = null;
		files = null;
		cut = false;
		moved = false;
	}
}
