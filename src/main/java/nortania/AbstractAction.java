package nortania;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The central UI command, like a Swing action: label, description, icon, accelerator, enabled state and check/radio
	state, shown by menu items, buttons and toolbar items that listen to its property events. {@link #run()} is the
	entry point; subclasses override one of the hooks it calls ({@link #execute()}, {@link #perform()},
	{@link #onActivate()}, {@link #apply()}, {@link #applyMode()}) or {@code run()} itself.
*/
public abstract class AbstractAction implements Runnable
{
	// Constants -------------------------------------------------------------------------------------------------------
	public static final String PROPERTY_ENABLED = "Enabled";
	public static final String PROPERTY_NAME = "Name";
	public static final String PROPERTY_ICON = "icon";
	public static final String PROPERTY_SELECTED = "Selected";
	public static final String PROPERTY_SELECTABLE = "Selectable";
	public static final String PROPERTY_ICON_TEXT = "IconText";
	public static final String PROPERTY_VISIBILITY = "visibility-changed";

	private static final Logger logger = LoggerFactory.getLogger("q.action");

	/**	Level at which every run of an action is logged, {@code null} for none.	*/
	@Nullable
	private static LogLevel2 logLevel;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final List<PropertyListener> listeners = new CopyOnWriteArrayList<>();

	@Nullable
	private String name;
	@Nullable
	private String description;
	@Nullable
	private SizedImage icon;
	@Nullable
	private ActionId actionId;
	@Nullable
	private ChangeLocation accelerator;
	@NotNull
	private ChooserStyle chooserStyle = ChooserStyle.normal;
	private boolean enabled = true;
	private boolean selectable;
	private boolean selected;
	private boolean radio;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected AbstractAction()
	{
	}

	protected AbstractAction(@Nullable String name)
	{
		this.name = name;
	}

	// Statics ---------------------------------------------------------------------------------------------------------
	@NotNull
	public static Logger getLogger()
	{
		return logger;
	}

	public static void setLogLevel(@Nullable LogLevel2 level)
	{
		logLevel = level;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Runs the action if it is enabled: calls the hooks, of which a subclass overrides one.
	*/
	@Override
	public void run()
	{
		if (!isEnabled())
			return;

		final LogLevel2 level = logLevel;
		if (level != null)
			level.log(logger, "Running action " + this);

		execute();
		perform();
		onActivate();
		apply();
		applyMode();
	}

	public void proceed()
	{
		run();
	}

	/**	Hook called by {@link #run()}.	*/
	protected void execute()
	{
	}

	/**	Hook called by {@link #run()}.	*/
	protected void perform()
	{
	}

	/**	Hook called by {@link #run()}.	*/
	protected void onActivate()
	{
	}

	/**	Hook called by {@link #run()}.	*/
	protected void apply()
	{
	}

	/**	Hook called by {@link #run()}.	*/
	protected void applyMode()
	{
	}

	/**	Computes the enabled state applied by {@link #refresh()}; by default {@link #isAvailable()}.	*/
	protected boolean computeEnabled()
	{
		return isAvailable();
	}

	/**	Whether the action can run now; by default the current enabled state.	*/
	protected boolean isAvailable()
	{
		return enabled;
	}

	/**	Recomputes the enabled state.	*/
	protected void refresh()
	{
		setEnabled(computeEnabled());
	}

	public void updateEnabled()
	{
		refresh();
	}

	/**	Applies {@link #computeEnabled()}; unlike {@link #refresh()} never overridden, so an override may call it.	*/
	public void updateEnabledState()
	{
		setEnabled(computeEnabled());
	}

	// Label, description, icon ----------------------------------------------------------------------------------------
	public void setName(@Nullable String name)
	{
		if (java.util.Objects.equals(this.name, name))
			return;
		this.name = name;
		fire(PROPERTY_NAME);
	}

	public void setText(@Nullable String text)
	{
		setName(text);
	}

	public void setLabel(@Nullable String label)
	{
		setName(label);
	}

	public void setTitle(@Nullable String title)
	{
		setName(title);
	}

	@Nullable
	public String getLabel()
	{
		return name;
	}

	@Nullable
	public String getDisplayName()
	{
		return getLabel();
	}

	/**	The id used in logs and by toolbars: the action id if set, else the label.	*/
	@Nullable
	public String getId()
	{
		return actionId != null ? actionId.getValue() : name;
	}

	@Nullable
	public ActionId getActionId()
	{
		return actionId;
	}

	public void setActionId(@Nullable ActionId actionId)
	{
		this.actionId = actionId;
	}

	public void setDescription(@Nullable String description)
	{
		this.description = description;
		fire(PROPERTY_NAME);
	}

	@Nullable
	public String getDescription()
	{
		return description;
	}

	/**	The tooltip: the description if any, else the label.	*/
	@Nullable
	public String getTooltip()
	{
		return description != null && !description.isEmpty() ? description : name;
	}

	public boolean hasToolTip()
	{
		final String tooltip = getTooltip();
		return tooltip != null && !tooltip.isEmpty();
	}

	public void setIcon(@Nullable SizedImage icon)
	{
		if (this.icon == icon)
			return;
		this.icon = icon;
		fire(PROPERTY_ICON);
	}

	@Nullable
	public SizedImage getIcon()
	{
		return icon;
	}

	@Nullable
	public SizedImage getImage()
	{
		return getIcon();
	}

	/**	The accelerator key stroke.	*/
	@Nullable
	public ChangeLocation getLocation()
	{
		return accelerator;
	}

	public void setLocation(@Nullable ChangeLocation accelerator)
	{
		this.accelerator = accelerator;
		fire(PROPERTY_NAME);
	}

	@NotNull
	public ChooserStyle getChooserStyle()
	{
		return chooserStyle;
	}

	/**	The SWT style of a widget showing the action: PUSH, CHECK or RADIO.	*/
	public int getStyle()
	{
		return !selectable ? SWT.PUSH : radio ? SWT.RADIO : SWT.CHECK;
	}

	// Enabled state ---------------------------------------------------------------------------------------------------
	public void setEnabled(boolean enabled)
	{
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		fire(PROPERTY_ENABLED);
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	// Check and radio state -------------------------------------------------------------------------------------------
	public void setSelectable(boolean selectable)
	{
		if (this.selectable == selectable)
			return;
		this.selectable = selectable;
		fire(PROPERTY_SELECTABLE);
	}

	public void setCheckable(boolean checkable)
	{
		setSelectable(checkable);
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public boolean isCheckable()
	{
		return isSelectable();
	}

	public boolean isToggle()
	{
		return isSelectable();
	}

	public void setSelected(boolean selected)
	{
		if (this.selected == selected)
			return;
		this.selected = selected;
		fire(PROPERTY_SELECTED);
	}

	public void setChecked(boolean checked)
	{
		setSelected(checked);
	}

	public boolean isSelected()
	{
		return selected;
	}

	public boolean isChecked()
	{
		return isSelected();
	}

	public void setRadio(boolean radio)
	{
		this.radio = radio;
	}

	public boolean isRadio()
	{
		return radio;
	}

	// Listeners -------------------------------------------------------------------------------------------------------
	public void addPropertyListener(@NotNull PropertyListener listener)
	{
		listeners.add(listener);
	}

	public void removePropertyListener(@NotNull PropertyListener listener)
	{
		listeners.remove(listener);
	}

	public void addListener(@NotNull PropertyListener listener)
	{
		addPropertyListener(listener);
	}

	public void removeListener(@NotNull PropertyListener listener)
	{
		removePropertyListener(listener);
	}

	/**	Tells every listener that the property {@code key} changed.	*/
	protected void fire(@NotNull String key)
	{
		for (PropertyListener listener : listeners)
			listener.propertyChanged(key);
	}

	@Override
	public String toString()
	{
		final String id = getId();
		return id != null ? id : getClass().getSimpleName();
	}
}
