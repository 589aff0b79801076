package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A key stroke (SWT modifier mask plus key) bound to an action.
*/
public final class KeyBinding
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final int modifiers;
	private final int key;

	// Constructor -----------------------------------------------------------------------------------------------------
	private KeyBinding(int modifiers, int key)
	{
		this.modifiers = modifiers;
		this.key = key;
	}

	@NotNull
	public static KeyBinding of(int modifiers, int key)
	{
		return new KeyBinding(modifiers, key);
	}

	@NotNull
	public ChangeLocation getStroke()
	{
		return ChangeLocation.of(modifiers, key);
	}
}
