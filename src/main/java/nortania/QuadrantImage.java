/*
 * Splits one SWT image into a 2 by 2 tile grid and hands out one tile per request, reporting the
 * size of the top-left tile. getImage uses the top row normally and the bottom row when the
 * display is mirrored, with right selecting the left column.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class QuadrantImage implements SizedImage
	{
	/*
	 *	State
	 */

	private final SizedPainter topLeft;
	private final SizedPainter topRight;
	private final SizedPainter bottomLeft;
	private final SizedPainter bottomRight;

	/*
	 *	Constructors
	 */

	public QuadrantImage(@NotNull final Image image)
		{
		super();

		final TileSheet sheet = new TileSheet(2, 2, image);
		topLeft = sheet.getTile(0, 0);
		topRight = sheet.getTile(1, 0);
		bottomLeft = sheet.getTile(0, 1);
		bottomRight = sheet.getTile(1, 1);
		}

	/*
	 *	From SizedImage
	 */

	@Override
	public int getWidth()
		{
		return topLeft.getWidth();
		}

	@Override
	public int getHeight()
		{
		return topLeft.getHeight();
		}
	
	@Override
	public SizedPainter getImage(final boolean right)
		{
		// E.g. right true gives the top-left tile normally and the bottom-left tile when mirrored;
		// right false gives the matching right-column tile.
		if (DisplayUtil.isMirrored())
			{
			if (right)
				return bottomLeft;
			else
				return bottomRight;
			}
		else
			{
			if (right)
				return topLeft;
			else
				return topRight;
			}
		}
	}
