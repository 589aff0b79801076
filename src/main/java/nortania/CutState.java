package nortania;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Remembers the files the user cut (as opposed to copied) to the clipboard, so a paste moves them.	*/
public final class CutState
{
	@Nullable
	private String[] paths;
	private boolean cut;
	private boolean moved;

	public synchronized void set(@NotNull String[] paths, boolean cut)
	{
		this.paths = paths.clone();
		this.cut = cut;
		moved = false;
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
		cut = false;
		moved = false;
	}
}
