package nortania;

import org.jetbrains.annotations.NotNull;

/**	Base of the named constant classes: identity equality, the name as text.	*/
public abstract class EnumBase
{
	@NotNull
	private final String name;

	protected EnumBase(@NotNull String name)
	{
		this.name = name;
	}

	@NotNull
	public final String getName()
	{
		return name;
	}

	@Override
	public final String toString()
	{
		return name;
	}
}
