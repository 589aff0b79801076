package nortania;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**	A file-manager pane that can show another directory (or archive, or remote folder).	*/
public interface Navigator extends PathNavigator
{
	@NotNull
	Shell getShell();

	/**	Shows the location; with focus the pane takes the keyboard focus.	*/
	@Override
	void navigate(@NotNull Location location, boolean focus);

	default void navigate(@NotNull Location location)
	{
		navigate(location, true);
	}

	/**	Shows the directory's parent with the file selected, or the directory itself.	*/
	default void navigate(@NotNull Path path, boolean focus)
	{
		Path parent = path.getParent();
		if (java.nio.file.Files.isDirectory(path) || parent == null)
			navigate(LocalFile.fromPath(path), focus);
		else
		{
			LocalFile location = LocalFile.fromPath(parent);
			location.setNameFromPath(path);
			navigate(location, focus);
		}
	}

	default void navigate(@NotNull Path path)
	{
		navigate(path, true);
	}
}
