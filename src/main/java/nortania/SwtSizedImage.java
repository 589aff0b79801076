/*
 * Wraps an SWT image, reading its width and height once at construction. getImage returns a
 * painter for the image itself when enabled, otherwise for an image taken from the UI thread's
 * image cache on the first disabled request and reused afterwards. getSwtImage exposes the wrapped
 * image, which ActionButtonBinding puts on buttons.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

public final class SwtSizedImage implements SizedImage
	{
	/*
	 *	State
	 */

	private final Image image;
	private final int width;
	private final int height;
	private Image cachedImage;

	/*
	 *	Constructors
	 */

	public SwtSizedImage(@NotNull final Image image)
		{
		super();

		this.image = image;

		final Rectangle bounds = image.getBounds();
		width = bounds.width;
		height = bounds.height;
		}

	/*
	 *	From SizedImage
	 */

	@Override
	public int getWidth()
		{
		return width;
		}

	@Override
	public int getHeight()
		{
		return height;
		}
	
	@Override
	public SizedPainter getImage(final boolean enabled)
		{
		if (enabled)
			return new ImagePainter(image);
		else
			{
			// The cache is asked only once per instance; later disabled requests reuse the stored
			// image.
			if (cachedImage == null)
				cachedImage = UiThread.getImageCache().get(image);
			return new ImagePainter(cachedImage);
			}
		}

	/*
	 *	Operations
	 */

	@NotNull
	public Image getSwtImage()
		{
		return image;
		}
	}
