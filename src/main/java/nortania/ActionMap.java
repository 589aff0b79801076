package nortania;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
	The labels of action ids; actions bound through it run on the UI thread.
*/
public class ActionMap implements ActionLabeler, ActionContext, ActionSource
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Map<ActionId, String> labels = new HashMap<>();

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Sets the label of {@code id}.	*/
	public void define(@NotNull ActionId id, @NotNull String label)
	{
		labels.put(id, label);
	}

	public boolean isDefined(@NotNull ActionId id)
	{
		return labels.containsKey(id);
	}

	/**	The label defined for {@code action}, else its id.	*/
	@NotNull
	@Override
	public String getLabel(@NotNull ActionId action)
	{
		final String label = labels.get(action);
		return label != null ? label : action.getValue();
	}

	@NotNull
	@Override
	public Executor getExecutor()
	{
		return UiThread::execute;
	}
}
