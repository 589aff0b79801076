package nortania;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
	A key stroke: SWT modifier mask plus key code, used as an action's accelerator.
*/
public final class ChangeLocation
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final int modifiers;
	private final int key;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ChangeLocation(int modifiers, int key)
	{
		this.modifiers = modifiers & SWT.MODIFIER_MASK;
		this.key = key < SWT.KEYCODE_BIT ? Character.toLowerCase(key) : key;
	}

	@NotNull
	public static ChangeLocation of(int modifiers, int key)
	{
		return new ChangeLocation(modifiers, key);
	}

	@NotNull
	public static ChangeLocation getImage(int modifiers, int key)
	{
		return of(modifiers, key);
	}

	/**	The accelerator value of the stroke (what menus and FavoritesList.toMenuEntry take).	*/
	public static int shortcut(int modifiers, int key)
	{
		return of(modifiers, key).getAccelerator();
	}

	/**	Reads the stroke stored under {@code key} as accelerator value (see {@link #save}), or {@code null} if none.	*/
	public static ChangeLocation load(@NotNull String key, @NotNull OptionsBackend node)
	{
		final int accelerator = node.get(key, 0);
		return accelerator == 0 ? null : of(accelerator & SWT.MODIFIER_MASK, accelerator & ~SWT.MODIFIER_MASK);
	}

	/**	Stores {@code stroke} under {@code key} as accelerator value; {@code null} removes it.	*/
	public static void save(@NotNull String key, ChangeLocation stroke, @NotNull OptionsBackend node)
	{
		if (stroke == null)
			node.remove(key);
		else
			node.putInt(key, stroke.getAccelerator());
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public int getKey()
	{
		return key;
	}

	/**	The value for {@code MenuItem.setAccelerator}.	*/
	public int getAccelerator()
	{
		return modifiers | key;
	}

	/**	Whether the key event matches this stroke.	*/
	public boolean matches(int stateMask, int keyCode)
	{
		return (stateMask & SWT.MODIFIER_MASK) == modifiers && Character.toUpperCase(keyCode) == Character.toUpperCase(key);
	}

	/**	The stroke as shown in menus, e.g. "Ctrl+Shift+F3".	*/
	@NotNull
	public String getLabel()
	{
		final StringBuilder buf = new StringBuilder();
		if ((modifiers & SWT.MOD1) != 0)
			buf.append(SWT.MOD1 == SWT.COMMAND ? "Cmd+" : "Ctrl+");
		if ((modifiers & SWT.MOD1) == 0 && (modifiers & SWT.CTRL) != 0)
			buf.append("Ctrl+");
		if ((modifiers & SWT.ALT) != 0)
			buf.append("Alt+");
		if ((modifiers & SWT.SHIFT) != 0)
			buf.append("Shift+");
		buf.append(keyName(key));
		return buf.toString();
	}

	@NotNull
	private static String keyName(int key)
	{
		if (key >= SWT.F1 && key <= SWT.F20)
			return "F" + (key - SWT.F1 + 1);
		return switch (key)
		{
			case SWT.ARROW_UP -> "Up";
			case SWT.ARROW_DOWN -> "Down";
			case SWT.ARROW_LEFT -> "Left";
			case SWT.ARROW_RIGHT -> "Right";
			case SWT.PAGE_UP -> "Page Up";	// as GTK names it: a menu shows only a key it can read
			case SWT.PAGE_DOWN -> "Page Down";
			case SWT.HOME -> "Home";
			case SWT.END -> "End";
			case SWT.INSERT -> "Insert";
			case SWT.DEL -> "Delete";
			case SWT.BS -> "Backspace";
			case SWT.CR -> "Enter";
			case SWT.ESC -> "Esc";
			case SWT.TAB -> "Tab";
			case ' ' -> "Space";
			default -> key < SWT.KEYCODE_BIT ? String.valueOf(Character.toUpperCase((char)key))
				: key >= SWT.KEYPAD_MULTIPLY && key <= SWT.KEYPAD_EQUAL ? "Keypad " + (char)(key & ~SWT.KEYCODE_BIT)	// e.g. Open Terminal's Keypad /
				: "#" + (key & ~SWT.KEYCODE_BIT);
		};
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof ChangeLocation other && other.modifiers == modifiers && other.key == key;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(modifiers, key);
	}

	@Override
	public String toString()
	{
		return getLabel();
	}
}
