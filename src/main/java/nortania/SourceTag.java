package nortania;

import org.jetbrains.annotations.NotNull;

/**	Names where the text of a side comes from (a path, a revision), for titles.	*/
public final class SourceTag
{
	@NotNull
	private final String label;

	public SourceTag(@NotNull String label)
	{
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
