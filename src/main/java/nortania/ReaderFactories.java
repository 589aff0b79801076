package nortania;

import java.io.BufferedReader;

import org.jetbrains.annotations.NotNull;

/**	Reader factories.	*/
public final class ReaderFactories
{
	private ReaderFactories()
	{
	}

	/**	The factory with buffering added.	*/
	@NotNull
	public static ReaderFactory create(@NotNull ReaderFactory factory)
	{
		return stream -> new BufferedReader(factory.create(stream));
	}
}
