package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Converts between paths and text the way a path field does, following the field's current locator.
*/
final class ItemPathMapper
	implements FileLocator
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final PathField2 field;

	// Constructor -----------------------------------------------------------------------------------------------------
	ItemPathMapper(@NotNull PathField2 field)
	{
		this.field = field;
	}

	// FileLocator -----------------------------------------------------------------------------------------------------
	@Nullable
	@Override
	public Path parse(@NotNull String text)
	{
		return field.pathMapper.parse(text);
	}

	@NotNull
	@Override
	public String format(@NotNull Path path)
	{
		return field.pathMapper.format(path);
	}
}
