package nortania;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**	A value that tells its listeners when it is set or changed in place.	*/
public class ObservableValue<T>
{
	private final List<Consumer<? super T>> listeners = new CopyOnWriteArrayList<>();
	private T value;

	public ObservableValue(T value)
	{
		this.value = value;
	}

	public T get()
	{
		return value;
	}

	public void set(T value)
	{
		this.value = value;
		update();
	}

	/**	Tells the listeners that the value changed.	*/
	public void update()
	{
		for (Consumer<? super T> listener : listeners)
			listener.accept(value);
	}

	public void addListener(@NotNull Consumer<? super T> listener)
	{
		listeners.add(listener);
	}

	public void removeListener(@NotNull Consumer<? super T> listener)
	{
		listeners.remove(listener);
	}
}
