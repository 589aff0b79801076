package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Static access to the skin colours: the {@link ColorRegistry} installed per display, the style role ("table",
	"own", "inherit", ...) that each control is given, and listeners of controls that paint themselves.
*/
public final class ColorRegistry2
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final String ROLE_KEY = "nortania.colorRole";
	private static final String LISTENERS_KEY = "nortania.themeListeners";

	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Map<Display, ColorRegistry> registries = new WeakHashMap<>();

	// Constructor -----------------------------------------------------------------------------------------------------
	private ColorRegistry2()
	{
	}

	// Registry --------------------------------------------------------------------------------------------------------
	public static void setRegistry(@NotNull Display display, @Nullable ColorRegistry registry)
	{
		registries.put(display, registry);
	}

	/**
		Returns the skin colour of the key, or null if there is no skin or it does not define the key.
	*/
	@Nullable
	public static Color lookup(@NotNull String key, @NotNull Display display)
	{
		ColorRegistry registry = registries.get(display);
		return registry != null ? registry.getColor(key) : null;
	}

	/**
		Returns the skin colour of the key for the control's style role, or null.
	*/
	@Nullable
	public static Color find(@NotNull String key, @NotNull Control control)
	{
		ColorRegistry registry = registries.get(control.getDisplay());
		return registry != null ? registry.getColorOrDefault(key, getStyleType(control), null) : null;
	}

	// Roles -----------------------------------------------------------------------------------------------------------
	/**
		Gives the control a style role; the skin colours it by that role ("own": not at all).
	*/
	public static void register(@NotNull String role, @NotNull Control control)
	{
		control.setData(ROLE_KEY, role);
	}

	public static void setRole(@NotNull String role, @NotNull Control control)
	{
		register(role, control);
	}

	public static void applyStyle(@NotNull String role, @NotNull Control control)
	{
		register(role, control);
	}

	@Nullable
	public static String getStyleType(@NotNull Control control)
	{
		return (String)control.getData(ROLE_KEY);
	}

	// Colours ---------------------------------------------------------------------------------------------------------
	public static void setBackground(@Nullable Color color, @NotNull Control control)
	{
		if (color == null || !color.equals(control.getBackground()))
			control.setBackground(color);
	}

	public static void setForeground(@Nullable Color color, @NotNull Control control)
	{
		if (color == null || !color.equals(control.getForeground()))
			control.setForeground(color);
	}

	// Listeners -------------------------------------------------------------------------------------------------------
	/**
		Registers a listener that is told whenever the skin is applied to the control.
	*/
	@SuppressWarnings("unchecked")
	public static void addListener(@NotNull Control control, @NotNull ThemeListener listener)
	{
		List<ThemeListener> listeners = (List<ThemeListener>)control.getData(LISTENERS_KEY);
		if (listeners == null)
		{
			listeners = new ArrayList<>();
			control.setData(LISTENERS_KEY, listeners);
		}
		listeners.add(listener);
		ColorRegistry registry = registries.get(control.getDisplay());
		if (registry != null)
			listener.themeChanged(registry);
	}

	/**
		Tells the control's theme listeners about the skin. Returns true if the control paints itself (it has
		listeners and the role "own"), so the skin should not colour it.
	*/
	@SuppressWarnings("unchecked")
	public static boolean handleCustomSkin(@NotNull Control control, @NotNull ColorRegistry registry)
	{
		List<ThemeListener> listeners = (List<ThemeListener>)control.getData(LISTENERS_KEY);
		if (listeners == null)
			return false;
		for (ThemeListener listener : listeners)
			listener.themeChanged(registry);
		return "own".equals(getStyleType(control));
	}
}
