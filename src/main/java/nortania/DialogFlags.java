package nortania;

/**
	How a message dialog may be left: {@code closable} with the window's close button (otherwise only with one of its
	buttons); {@code resizable} and {@code remembered} (its placement kept) are hints. By default only closable.
*/
public record DialogFlags(boolean closable, boolean resizable, boolean remembered)
{
	public DialogFlags()
	{
		this(true, false, false);
	}
}
