package nortania;

import java.io.InputStream;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.jetbrains.annotations.NotNull;

/**	A file's content decoded as an image.	*/
public final class FileSnapshot
{
	@NotNull
	public final ImageData image;

	private FileSnapshot(@NotNull ImageData image)
	{
		this.image = image;
	}

	/**	Decodes the stream as an image; throws SWTException if it is none.	*/
	@NotNull
	public static FileSnapshot read(@NotNull InputStream stream)
	{
		return new FileSnapshot(new ImageLoader().load(stream)[0]);
	}
}
