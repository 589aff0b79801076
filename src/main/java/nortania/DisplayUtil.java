package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Static helpers around SWT displays, controls and graphic contexts: scaling, placement, focus, drawing state and
	the theme's light/dark mode.
*/
public final class DisplayUtil
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final Set<String> rightToLeftLanguages = Set.of("ar", "he", "iw", "fa", "ur", "yi");

	// Fields ----------------------------------------------------------------------------------------------------------
	private static boolean darkMode;
	/**	GC states saved by {@link #saveState(GC)}; the returned int is the index into this list.	*/
	private static final List<Object[]> savedStates = new ArrayList<>();

	// Constructor -----------------------------------------------------------------------------------------------------
	private DisplayUtil()
	{
	}

	// Scale and size --------------------------------------------------------------------------------------------------
	/**
		Returns the integer scale factor of the display: 1 at 96 dpi, 2 at 192 dpi and so on.
	*/
	public static int getScaleFactor(@NotNull Display display)
	{
		return Math.max(1, Math.round(display.getDPI().x / 96f));
	}

	public static int getScaleFactor(@NotNull Control control)
	{
		return getScaleFactor(control.getDisplay());
	}

	/**	Returns the lines of {@code text} that are at least partly visible, end exclusive.	*/
	@NotNull
	public static TextRange getVisibleLines(@NotNull org.eclipse.swt.custom.StyledText text)
	{
		final int top = text.getTopIndex();
		return new TextRange(top, Math.max(top, Math.min(text.getLineCount(), text.getLineIndex(Math.max(0, text.getClientArea().height - 1)) + 1)));
	}

	public static int getScale(@NotNull Control control)
	{
		return getScaleFactor(control);
	}

	public static int scale(@NotNull Control control)
	{
		return getScaleFactor(control);
	}

	/**
		Returns the size of one layout unit in pixels, i.e. one pixel scaled to the display.
	*/
	public static int getUnitSize(@NotNull Control control)
	{
		return getScaleFactor(control);
	}

	public static int unitSize(@NotNull Control control)
	{
		return getUnitSize(control);
	}

	public static int getLineWidth(@NotNull Control control)
	{
		return getScaleFactor(control);
	}

	/**
		Returns the padding unit for table cells.
	*/
	public static int getPadding(@NotNull Control control)
	{
		return 2 * getScaleFactor(control);
	}

	public static int getItemMargin(@NotNull Control control)
	{
		return 3 * getScaleFactor(control);
	}

	/**
	 * The unit that sizes in layouts are multiples of: one pixel at 100% zoom.
	 */
	public static int averageCharWidth(@NotNull Control control)
	{
		return getScaleFactor(control);
	}

	// Placement -------------------------------------------------------------------------------------------------------
	public static Rectangle getWorkArea(@NotNull Display display)
	{
		Monitor monitor = display.getPrimaryMonitor();
		return monitor != null ? monitor.getClientArea() : display.getClientArea();
	}

	public static Rectangle getWorkArea(@NotNull Monitor monitor)
	{
		return monitor.getClientArea();
	}

	/**
		Returns the bounds of the control in display coordinates.
	*/
	public static Rectangle getBounds(@NotNull Control control)
	{
		if (control instanceof Shell)
			return control.getBounds();
		Rectangle bounds = control.getBounds();
		return control.getDisplay().map(control.getParent(), null, bounds);
	}

	public static Rectangle copyOf(@NotNull Rectangle rectangle)
	{
		return new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	/**
		Centers the shell on the given area, keeping it inside the display.
	*/
	public static void centerOn(@NotNull Shell shell, @NotNull Rectangle area)
	{
		Point size = shell.getSize();
		Rectangle bounds = new Rectangle(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2, size.x, size.y);
		Rectangle clamped = clampToDisplay(bounds, shell.getDisplay(), 0);	// inside, not up to the outset a moved window keeps
		shell.setLocation(clamped.x, clamped.y);
	}

	/**
		Centers the shell on its parent shell, or on the primary monitor if it has none.
	*/
	public static void center(@NotNull Shell shell)
	{
		Composite parent = shell.getParent();
		centerOn(shell, parent != null ? getBounds(parent) : getWorkArea(shell.getDisplay()));
	}

	public static void centerShell(@NotNull Shell shell)
	{
		center(shell);
	}

	/**
		Returns the index of the monitor that shows most of the shell.
	*/
	public static int getMonitorId(@NotNull Shell shell)
	{
		Monitor[] monitors = shell.getDisplay().getMonitors();
		Monitor current = shell.getMonitor();
		for (int i = 0; i < monitors.length; i++)
		{
			if (monitors[i].equals(current))
				return i;
		}
		return 0;
	}

	/**
		Returns the client area of the monitor that contains the point, or of the primary monitor.
	*/
	public static Rectangle getDisplayBoundsAt(@NotNull Point point, @NotNull Display display)
	{
		for (Monitor monitor : display.getMonitors())
		{
			if (monitor.getBounds().contains(point))
				return monitor.getClientArea();
		}
		return getWorkArea(display);
	}

	/**
		Moves (and if needed shrinks) the bounds so they lie inside the monitor that contains their center, up to the
		allowed outset ("ui.window.allowedMonitorOutset").
	*/
	public static Rectangle clampToDisplay(@NotNull Rectangle bounds, @NotNull Display display)
	{
		return clampToDisplay(bounds, display, new AllowedMonitorOutsetOption().getValue());
	}

	public static Rectangle clampToDisplay(@NotNull Rectangle bounds, @NotNull Display display, int outset)
	{
		Rectangle area = getDisplayBoundsAt(new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2), display);
		int width = Math.min(bounds.width, area.width);
		int height = Math.min(bounds.height, area.height);
		int x = Math.clamp(bounds.x, area.x - outset, area.x + area.width - width + outset);
		int y = Math.clamp(bounds.y, area.y - outset, area.y + area.height - height + outset);
		return new Rectangle(x, y, width, height);
	}

	// Focus -----------------------------------------------------------------------------------------------------------
	public static boolean setFocus(@Nullable Control control)
	{
		return control != null && !control.isDisposed() && control.setFocus();
	}

	public static boolean focus(@Nullable Control control)
	{
		return setFocus(control);
	}

	/**
		Returns the first enabled, visible control below the given one that takes the focus, or null.
	*/
	@Nullable
	public static Control findFocusControl(@Nullable Control control)
	{
		if (control == null || control.isDisposed() || !control.isVisible() || !control.isEnabled())
			return null;
		if (control instanceof Composite composite)
		{
			for (Control child : composite.getTabList())
			{
				Control found = findFocusControl(child);
				if (found != null)
					return found;
			}
			if (composite.getChildren().length > 0)
				return null;
		}
		return (control.getStyle() & SWT.NO_FOCUS) == 0 ? control : null;
	}

	@Nullable
	public static Control findFocusable(@Nullable Control control)
	{
		return findFocusControl(control);
	}

	/**
		Tells whether the focus control is the given control or, if {@code includeChildren}, one of its descendants.
	*/
	public static boolean containsFocus(@NotNull Control control, boolean includeChildren)
	{
		for (Control focus = control.getDisplay().getFocusControl(); focus != null; focus = focus.getParent())
		{
			if (focus == control)
				return true;
			if (!includeChildren)
				break;
		}
		return false;
	}

	// Drawing state ---------------------------------------------------------------------------------------------------
	public static void initGc(@NotNull GC gc)
	{
		gc.setAdvanced(true);
		gc.setTextAntialias(SWT.ON);
	}

	public static int getAntialias(@NotNull GC gc)
	{
		return gc.getAntialias();
	}

	public static void setAntialias(@NotNull GC gc, int antialias)
	{
		gc.setAntialias(antialias);
	}

	/**
		Switches antialiasing on and returns the previous setting for {@link #restoreAntialias}.
	*/
	public static int enableAntialias(@NotNull GC gc)
	{
		int old = gc.getAntialias();
		gc.setAntialias(SWT.ON);
		return old;
	}

	public static void restoreAntialias(@NotNull GC gc, int antialias)
	{
		gc.setAntialias(antialias);
	}

	/**
		Saves the colours, font, line and alpha settings of the GC; returns a handle for {@link #restoreState}.
	*/
	public static int saveState(@NotNull GC gc)
	{
		savedStates.add(new Object[]{gc.getForeground(), gc.getBackground(), gc.getFont(), gc.getLineWidth(), gc.getLineStyle(), gc.getAlpha(), gc.getAntialias()});
		return savedStates.size() - 1;
	}

	/**
		Restores the state saved under the handle, dropping it and every state saved after it.
	*/
	public static void restoreState(@NotNull GC gc, int state)
	{
		Object[] values = savedStates.get(state);
		gc.setForeground((Color)values[0]);
		gc.setBackground((Color)values[1]);
		gc.setFont((Font)values[2]);
		gc.setLineWidth((Integer)values[3]);
		gc.setLineStyle((Integer)values[4]);
		gc.setAlpha((Integer)values[5]);
		gc.setAntialias((Integer)values[6]);
		savedStates.subList(state, savedStates.size()).clear();
	}

	/**
		Draws the (possibly multi-line) text centered in the area.
	*/
	public static void drawCenteredText(@NotNull String text, @NotNull Rectangle area, @NotNull GC gc)
	{
		String[] lines = text.split("\n", -1);
		int lineHeight = gc.getFontMetrics().getHeight();
		int y = area.y + (area.height - lines.length * lineHeight) / 2;
		for (String line : lines)
		{
			Point extent = gc.textExtent(line);
			gc.drawText(line, area.x + (area.width - extent.x) / 2, y, true);
			y += lineHeight;
		}
	}

	/**
		Returns a colour halfway between the two colours.
	*/
	public static Color blend(@NotNull Color color1, @NotNull Color color2)
	{
		RGB a = color1.getRGB();
		RGB b = color2.getRGB();
		return new Color((a.red + b.red) / 2, (a.green + b.green) / 2, (a.blue + b.blue) / 2);
	}

	/**
		Prepares a tree's erase-item event so that the theme's selection colours are painted instead of the native ones.
	*/
	public static void prepare(@NotNull Event event)
	{
		if ((event.detail & SWT.SELECTED) == 0)
			return;
		Control control = (Control)event.widget;
		Color background = ColorRegistry2.find(filter(containsFocus(control, false)), control);
		if (background != null)
		{
			event.gc.setBackground(background);
			event.gc.fillRectangle(event.x, event.y, event.width, event.height);
		}
	}

	/**
		Clears the native selection and hot flags of an erase-item event once {@link #prepare} painted the background.
	*/
	public static void adjust(@NotNull Event event)
	{
		if ((event.detail & SWT.SELECTED) != 0 && ColorRegistry2.find(filter(true), (Control)event.widget) != null)
			event.detail &= ~(SWT.SELECTED | SWT.HOT);
	}

	// Events ----------------------------------------------------------------------------------------------------------
	/**
		Returns a listener that calls both listeners, either of which may be null.
	*/
	@Nullable
	public static Listener chain(@Nullable Listener first, @Nullable Listener second)
	{
		if (first == null)
			return second;
		if (second == null)
			return first;
		return event -> {
			first.handleEvent(event);
			second.handleEvent(event);
		};
	}

	/**
		Maps the macOS control-click to a right click, as other platforms report it.
	*/
	public static void normalizeEvent(@NotNull Event event)
	{
		if (Platform2.isMac() && event.button == 1 && (event.stateMask & SWT.CTRL) != 0)
		{
			event.button = 3;
			event.stateMask &= ~SWT.CTRL;
		}
	}

	public static void runOnDisplay(@NotNull Display display, @NotNull Runnable runnable)
	{
		if (display.getThread() == Thread.currentThread())
			runnable.run();
		else
			display.syncExec(runnable);
	}

	/**
		Paints the control now and handles the pending events.
	*/
	public static void flush(@NotNull Control control)
	{
		control.update();
		Display display = control.getDisplay();
		while (display.readAndDispatch())
		{
			// handle pending events
		}
	}

	// Text controls ---------------------------------------------------------------------------------------------------
	/**	Makes the text field wide enough for {@code limit} average characters; the text itself is not limited.	*/
	public static void setTextLimit(int limit, @NotNull Text text)
	{
		final GC gc = new GC(text);
		try
		{
			LayoutUtil.setSize(text, new Point((int)Math.ceil(gc.getFontMetrics().getAverageCharacterWidth()*limit), SWT.DEFAULT));
		}
		finally
		{
			gc.dispose();
		}
	}

	public static void ensureCaretVisible(@NotNull Text text)
	{
		text.showSelection();
	}

	public static void applyLinkStyle(@NotNull Link link)
	{
		Color color = ColorRegistry2.lookup("link.foreground", link.getDisplay());
		if (color != null)
			link.setLinkForeground(color);
	}

	// Theme -----------------------------------------------------------------------------------------------------------
	public static boolean isDarkMode(@NotNull Display display)
	{
		return Display.isSystemDarkTheme();
	}

	public static void setDarkMode(boolean dark)
	{
		darkMode = dark;
	}

	/**
		Tells whether the application's theme is dark.
	*/
	public static boolean isDarkTheme()
	{
		return darkMode;
	}

	/**
		Tells whether the current theme is dark; icons take their variant from it.
	*/
	public static boolean current()
	{
		return darkMode;
	}

	/**
		Tells whether the user interface runs right-to-left.
	*/
	public static boolean isMirrored()
	{
		return rightToLeftLanguages.contains(Locale.getDefault().getLanguage());
	}

	public static int getSelectionBackgroundId(boolean focused)
	{
		return focused ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_TITLE_INACTIVE_BACKGROUND;
	}

	public static int getSelectionForegroundId(boolean focused)
	{
		return focused ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_TITLE_INACTIVE_FOREGROUND;
	}

	/**
		Returns the theme key of the tree/table selection background, focused or not.
	*/
	public static String filter(boolean focused)
	{
		return backgroundKey(focused);
	}

	public static String backgroundKey(boolean focused)
	{
		return focused ? "selection.background" : "selection.background.unfocused";
	}

	public static String foregroundKey(boolean focused)
	{
		return focused ? "selection.foreground" : "selection.foreground.unfocused";
	}

	/**
		Returns the platform's selection background as a theme value ("#rrggbb").
	*/
	public static String backgroundValue(@NotNull Display display, boolean focused)
	{
		RGB rgb = display.getSystemColor(getSelectionBackgroundId(focused)).getRGB();
		return String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue);
	}
}
