package nortania;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
	The application's window icons in the sizes the platforms pick from.
*/
public final class AppImages
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final int[] SIZES = { 16, 32, 48, 128 };

	// Constructor -----------------------------------------------------------------------------------------------------
	private AppImages()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The window icons (/images/app/nortania-&lt;size&gt;), loaded once on the UI thread.	*/
	public static @NotNull Image[] getWindowImages()
	{
		Image[] images = new Image[SIZES.length];
		for (int i = 0; i<SIZES.length; i++)
			images[i] = UiThread.getInstance().getImage("/images/app/nortania-" + SIZES[i]);
		return images;
	}
}
