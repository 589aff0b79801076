package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path field for a file, with a button that opens the file dialog described by its {@link FileChooserSettings}.
 */
public final class FileChooser
	extends PathField2
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final FileChooserSettings settings;

	// Constructor -----------------------------------------------------------------------------------------------------
	private FileChooser(@NotNull String title, @NotNull FileChooserSettings settings, @NotNull DialogOwner owner,
		@NotNull Composite parent)
	{
		super(TextField.createSingle(title, parent), title, owner, false, parent);
		this.settings = settings;
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	@NotNull
	public static FileChooser create(@NotNull String title, @NotNull FileChooserSettings settings,
		@NotNull DialogOwner owner, @NotNull Composite parent)
	{
		return new FileChooser(title, settings, owner, parent);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * Resets the field to an empty path.
	 */
	public void init()
	{
		setPath(null);
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Override
	protected void browse(@Nullable Path path, @NotNull DialogOwner mode, @NotNull Consumer<Path> callback)
	{
		settings.show(path, mode.getShell(), callback);
	}
}
