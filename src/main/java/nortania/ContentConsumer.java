package nortania;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Reads the content of a {@link ContentSource} from the stream it is given and returns what it found.
*/
@FunctionalInterface
public interface ContentConsumer
{
	@Nullable
	Object consume(@NotNull InputStream stream) throws IOException;
}
