package nortania;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
	A colour slot of the editor's syntax colours (see {@link EditorColorSettings}); {@link TokenStyle}s point to one.
*/
public enum Annotation
{
	GRAY, SAGE, ORCHID, PALE_GRAY, LAVENDER, ROSE, SALMON, SLATE, KHAKI, PALE_TEAL, LIGHT_BLUE, TAN, SKY_BLUE, PERIWINKLE,
	MOSS, PALE_CYAN, LILAC, SILVER, AZURE, CREAM, AQUA, PINK, MINT, ORANGE;

	// Fields ----------------------------------------------------------------------------------------------------------
	/**	All slots, in the order the colour settings show them.	*/
	public static final List<Annotation> ALL = List.of(values());

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the compact id used in per-character style maps.	*/
	public byte getId()
	{
		return (byte) ordinal();
	}

	/**	Returns the key under which the slot's colour is stored ("color-" + key).	*/
	@NotNull
	public String getKey()
	{
		return name().toLowerCase(Locale.ROOT).replace('_', '-');
	}
}
