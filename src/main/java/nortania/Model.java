package nortania;

import org.jetbrains.annotations.NotNull;

/**	An observable value of a view (its preferences, or an on/off state) and the diff session its comparisons use.	*/
public class Model extends ObservableValue<Object>
{
	@NotNull
	private Session session = Session.DEFAULT;

	public Model(Object value)
	{
		super(value);
	}

	/**	Returns an observable holder of a new model over {@code value}.	*/
	@NotNull
	public static ObservableValue<Model> of(Object value)
	{
		return new ObservableValue<>(new Model(value));
	}

	/**	Returns the value as an on/off state.	*/
	public boolean getValue()
	{
		return Boolean.TRUE.equals(get());
	}

	public void setValue(boolean value)
	{
		set(value);
	}

	@NotNull
	public Session getSession()
	{
		return session;
	}
}
