package nortania;

import org.jetbrains.annotations.NotNull;

/**	The two texts a line diff runs on.	*/
public final class TextDiffInput
{
	@NotNull
	final LineStore left;
	@NotNull
	final LineStore right;

	public TextDiffInput(@NotNull LineStore left, @NotNull LineStore right)
	{
		this.left = left;
		this.right = right;
	}
}
