package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**	Turns the bytes of a file into characters.	*/
@FunctionalInterface
public interface ReaderFactory
{
	@NotNull
	Reader create(@NotNull InputStream stream) throws IOException;
}
