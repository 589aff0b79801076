package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Converts the entries of a {@link SettingsList} to objects and back.
*/
public interface PartConverter
{
	/**	Reads the object of one entry, or {@code null} if the entry is incomplete (it is then skipped).	*/
	@Nullable
	Object fromPart(@NotNull OptionsBackend settings);

	/**	Writes {@code value} into the empty entry {@code settings}.	*/
	void toPart(@NotNull Object value, @NotNull OptionsBackend settings);
}
