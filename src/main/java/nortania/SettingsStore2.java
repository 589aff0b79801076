package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A mutable holder of one value (a chosen action, a new location, the last selected page...).	*/
public final class SettingsStore2<T>
{
	@Nullable
	private T value;

	public SettingsStore2()
	{
	}

	public SettingsStore2(@Nullable T value)
	{
		this.value = value;
	}

	@Nullable
	public T get()
	{
		return value;
	}

	/**	Returns the value, which must have been set.	*/
	@NotNull
	public T getRequired()
	{
		return java.util.Objects.requireNonNull(value, "no value set");
	}

	public void set(@Nullable T value)
	{
		this.value = value;
	}

	@Nullable
	public T getValue()
	{
		return value;
	}

	public void setValue(@Nullable T value)
	{
		this.value = value;
	}

	@Nullable
	public T getLast()
	{
		return value;
	}

	public void save(@Nullable T value)
	{
		this.value = value;
	}

	public void setSelectedPage(@Nullable T value)
	{
		this.value = value;
	}
}
