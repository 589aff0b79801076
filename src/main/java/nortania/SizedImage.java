package nortania;

/**
 * Image with a fixed pixel size that supplies a painter chosen by a boolean flag.
 */
public interface SizedImage
	{
	int getWidth();

	int getHeight();

	SizedPainter getImage(boolean first);
	}
