package nortania;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
	The application's images, loaded from {@code /images} (cached by {@link UiThread#loadImage}).
*/
public final class Icons
{
	private Icons()
	{
	}

	/**	Loads the images up front, on the UI thread before the first window opens.	*/
	public static void init()
	{
		welcome();
		getDirectoryIcon();
		getFileIcon();
		getDiffStateIcons();
		getDiffAttributeIcons();
	}

	@NotNull
	public static Image welcome()
	{
		return load("nortania/welcome");
	}

	@NotNull
	public static SizedImage getMenuChooserIcon()
	{
		return DialogFactory.getMenuChooserIcon();
	}

	@NotNull
	public static SizedImage getFileChooserIcon()
	{
		return DialogFactory.getFileChooserIcon();
	}

	@NotNull
	public static SizedImage getDirectoryIcon()
	{
		return new QuadrantImage(load("nortania/directory"));
	}

	@NotNull
	public static SizedImage getFileIcon()
	{
		return new QuadrantImage(load("nortania/file"));
	}

	/**	One row of five state tiles (equal, only left, only right, inherited modified, modified), light over dark.	*/
	@NotNull
	public static Image getDiffStateIcons()
	{
		return load("nortania/diff-states");
	}

	/**	One row of nine attribute tiles, light over dark.	*/
	@NotNull
	public static Image getDiffAttributeIcons()
	{
		return load("nortania/diff-attributes");
	}

	private static Image load(String name)
	{
		return UiThread.getInstance().loadImage("/images/" + name, false);
	}
}
