/*
 * Base for actions bound to one context object: subclasses supply isApplicable, which drives the
 * enabled state, and applyToContext, which does the work. register adds the action to the
 * context's ContextNotifier and refreshes it at once; each later contextChanged recomputes active
 * through acceptsContext and refreshes. register and unregister cast the context to
 * ContextNotifier, so they throw ClassCastException for any other context.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * An action whose state and execution depend on a context object.
 */

public abstract class ContextAction extends AbstractAction implements ContextListener
	{
	private static final Logger log = LoggerFactory.getLogger("q.action");
	
	/*
	 *	State
	 */

	private final Object context;
	private boolean active;

	/*
	 *	Operations
	 */

	@Override
	public void contextChanged()
		{
		// Must run on the UI thread, like all ContextNotifier calls.
		UiThread.checkThread();

		active = acceptsContext(context);
		refresh();
		}

	protected abstract boolean isApplicable(@NotNull Object context);

	@Override
	protected boolean computeEnabled()
		{
		return isApplicable(context);
		}

	@Override
	public final int getStyle()
		{
		return computeStyle(context);
		}

	@Override
	protected final void perform()
		{
		/*
		 *	General validation for all actions.
		 */

		if (!Flags.isStrict())
			{
			// Outside strict mode the notifier asserts every enabled listener action is still
			// applicable; in strict mode only this action is checked and the run is skipped with a
			// warning.
			if (context instanceof ContextNotifier sync)
				sync.validateActions();
			}
		else
			{
			if (!isApplicable(context))
				{
				log.warn("Action " + this + " is not applicable anymore.");
				return;
				}
			}

		final ActionId actionId = getActionId();
		// The id check runs only for notifier contexts and actions with an id; the base
		// checkAction does nothing.
		if (context instanceof ContextNotifier sync)
			if (actionId != null)
				sync.checkAction(actionId);

		applyToContext(context);
		}

	protected abstract void applyToContext(@NotNull Object context);

	/*
	 *	Operations
	 */

	public final boolean isActive()
		{
		return active;
		}

	@NotNull
	protected final Object getContext()
		{
		return context;
		}

	protected boolean acceptsContext(@NotNull final Object context)
		{
		return true;
		}

	protected int computeStyle(@NotNull final Object context)
		{
		// By default the style ignores the context and is the plain action style.
		return super.getStyle();
		}

	/*
	 *	Operations
	 */

	public final void register()
		{
		((ContextNotifier)context).registerAndRefresh(this);
		}

	public final void unregister()
		{
		((ContextNotifier)context).removeListener(this);
		}

	/*
	 *	Constructors
	 */

	protected ContextAction(@NotNull final Object context)
		{
		super();

		this.context = context;
		}
	}
