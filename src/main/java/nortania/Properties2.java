package nortania;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.core.prop.PropertyValues;
import com.miratra.q.core.prop.QProperty;

/**
	The low-level properties of the start: the entries of {@code nortania.properties}, the {@code -D} options of
	{@code nortania.vmoptions} and the system properties, and the low-level options over them.
*/
public final class Properties2
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Reads the files again, see {@link ConfigFiles}.	*/
	private final Runnable loader;

	/**	The {@code -D} options of {@code nortania.vmoptions}.	*/
	private final Supplier<Map<String, String>> vmOptions;

	/**	The option values when the page was last synchronised, by key, to tell what changed.	*/
	private final Map<String, String> shownValues = new HashMap<>();

	/**	The entries of {@code nortania.properties} when the page was shown, for {@link #revert()}.	*/
	private final Properties shownFileValues = new Properties();

	// Constructor -----------------------------------------------------------------------------------------------------
	Properties2(@NotNull Runnable loader, @NotNull Supplier<Map<String, String>> vmOptions)
	{
		this.loader = loader;
		this.vmOptions = vmOptions;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Returns the value of {@code key}: a system property, else a {@code nortania.vmoptions} {@code -D} option, else an
		entry of {@code nortania.properties}; {@code null} if none.
	*/
	public @Nullable String getProperty(@NotNull String key)
	{
		final String value = System.getProperty(key);
		if (value != null)
			return value;
		final String vmValue = vmOptions.get().get(key);
		return vmValue != null ? vmValue : PropertyValues.getFileValues().getProperty(key);
	}

	/**
		Returns every low-level option, for the low-level properties page.
	*/
	public @NotNull ObservableList getAllProperties()
	{
		final ObservableList list = new ObservableList();
		shownValues.clear();
		shownFileValues.clear();
		shownFileValues.putAll(PropertyValues.getFileValues());
		for (final QProperty option : LowLevelOptions.createAll())
		{
			list.add(Property.of(option));
			shownValues.put(option.getKey(), option.getValueText());
		}
		return list;
	}

	/**
		Called when the page is confirmed: sets {@code restart} if a changed option needs a restart, {@code refresh} if
		a changed option takes effect at once.
	*/
	public void handleChange(@NotNull ObservableList properties, @NotNull ValueChange refresh, @NotNull ValueChange restart)
	{
		for (final Object item : properties)
		{
			final Property property = (Property)item;
			final String value = property.getValue();
			if (Objects.equals(shownValues.get(property.getKey()), value))
				continue;
			shownValues.put(property.getKey(), value);
			if (property.isRestartRequired())
				restart.set();
			else
				refresh.set();
		}
		properties.fireChanged();
	}

	/**
		Called when the page is cancelled: writes {@code nortania.properties} back as it was when the page was shown.
	*/
	public void revert()
	{
		final Set<String> keys = new HashSet<>(PropertyValues.getFileValues().stringPropertyNames());
		keys.addAll(shownFileValues.stringPropertyNames());
		for (final String key : keys)
			if (!Objects.equals(PropertyValues.getFileValues().getProperty(key), shownFileValues.getProperty(key)))
				PropertyValues.setFileValue(key, new String[0], shownFileValues.getProperty(key));
	}

	/**
		Reads {@code nortania.properties} and {@code nortania.vmoptions} again.
	*/
	public void reload()
	{
		loader.run();
	}
}
