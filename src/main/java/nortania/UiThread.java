package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Facade over the SWT {@link Display} and its UI thread: creation and event loop, posting work from other threads
	(with an optional dispose guard that drops the call once the guard is disposed), timers, thread checks, the dialog
	owner registry, shell tracking, fonts, theme colours, images and the clipboard.
*/
public final class UiThread
{
	// Types -----------------------------------------------------------------------------------------------------------
	/**	Notified on the UI thread when the active shell of the application changes (null: no shell active).	*/
	@FunctionalInterface
	public interface ActiveShellListener
	{
		void activeShellChanged(@Nullable Shell previous, @Nullable Shell current);
	}

	/**	Keeps track of the application's shells: all open ones, the registered main shell and the active one.	*/
	public static final class Shells
	{
		private final List<Shell> tracked = new ArrayList<>();
		private @Nullable Shell main;
		private @Nullable Shell active;

		/**	Tracks an open shell until it is disposed.	*/
		public void track(@NotNull Shell shell)
		{
			checkThread();
			tracked.add(shell);
			shell.addListener(SWT.Dispose, e -> tracked.remove(shell));
		}

		/**	Registers the main window's shell.	*/
		public void register(@NotNull Shell shell)
		{
			track(shell);
			main = shell;
			shell.addListener(SWT.Dispose, e -> {
				if (main==shell)
					main = null;
			});
		}

		/**	The main shell if registered and alive, else the newest tracked shell, else null.	*/
		public @Nullable Shell getShell()
		{
			if (main!=null && !main.isDisposed())
				return main;
			for (int i = tracked.size()-1; i>=0; i--)
				if (!tracked.get(i).isDisposed())
					return tracked.get(i);
			return null;
		}

		/**	The active shell of this application, or null if the application is not in front.	*/
		public @Nullable Shell getCurrent()
		{
			return active!=null && !active.isDisposed() ? active : null;
		}

		/**	All tracked shells still open.	*/
		public @NotNull List<Shell> getShells()
		{
			return new ArrayList<>(tracked);
		}
	}

	/**	The fonts of the UI, derived from the system font.	*/
	public static final class Fonts
	{
		private final Display display;
		private @Nullable Font bold;
		private @Nullable Font title;

		private Fonts(@NotNull Display display)
		{
			this.display = display;
		}

		public @NotNull Font getDefault()
		{
			return display.getSystemFont();
		}

		public @NotNull Font getNormalFont()
		{
			return getDefault();
		}

		public @NotNull Font getLabelFont()
		{
			return getDefault();
		}

		public @NotNull Font getMessageFont()
		{
			return getDefault();
		}

		public @NotNull Font getBoldFont()
		{
			if (bold==null)
				bold = derive(SWT.BOLD, 0);
			return bold;
		}

		public @NotNull Font getTitleFont()
		{
			if (title==null)
				title = derive(SWT.BOLD, 2);
			return title;
		}

		private @NotNull Font derive(int style, int extraHeight)
		{
			FontData[] data = getDefault().getFontData();
			for (FontData fd : data)
			{
				fd.setStyle(fd.getStyle() | style);
				fd.setHeight(fd.getHeight()+extraHeight);
			}
			Font font = new Font(display, data);
			display.disposeExec(font::dispose);
			return font;
		}
	}

	/**	The colours and fonts applied to controls.	*/
	public static final class Theme
	{
		/**
			Gives the control the theme's font; labels and links also take the background of their parent, so they
			blend into painted panels (input fields keep their own; a check box or radio button with a background
			loses its check mark or dot on GTK).
		*/
		public void apply(@NotNull Control control)
		{
			control.setFont(getFont());
			boolean label = control instanceof org.eclipse.swt.widgets.Label || control instanceof org.eclipse.swt.widgets.Link;
			if (label && control.getParent()!=null)
				control.setBackground(control.getParent().getBackground());
		}

		public @NotNull Font getFont()
		{
			return getFonts().getDefault();
		}

		public @NotNull Font getTitleFont()
		{
			return getFonts().getTitleFont();
		}

		/**	The colour of hint and secondary texts.	*/
		public @NotNull Color getHintColor()
		{
			return getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
		}

		/**	The normal text colour.	*/
		public @NotNull Color getColor()
		{
			return getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		}
	}

	/**	Installs the common editing keys on text fields (select all, which not every platform binds).	*/
	public static final class TextFilter
	{
		public void install(@NotNull Text text)
		{
			text.addListener(SWT.KeyDown, e -> {
				if ((e.stateMask & SWT.MOD1)!=0 && (e.keyCode=='a' || e.keyCode=='A'))
				{
					text.selectAll();
					e.doit = false;
				}
			});
		}
	}

	/**	Caches the disabled (greyed) variants of images.	*/
	public static final class ImageCache
	{
		private final Map<Image, Image> disabled = new HashMap<>();

		/**	The disabled variant of the given image, created once.	*/
		public @NotNull Image get(@NotNull Image image)
		{
			checkThread();
			return disabled.computeIfAbsent(image, i -> {
				Image result = new Image(i.getDevice(), i, SWT.IMAGE_DISABLE);
				getDisplay().disposeExec(result::dispose);
				return result;
			});
		}
	}

	// Fields ----------------------------------------------------------------------------------------------------------
	private static volatile @Nullable Display display;
	private static volatile boolean shutdown;
	private static @Nullable UiThread instance;
	private static @Nullable DialogRegistry dialogRegistry;
	private static @Nullable Fonts fonts;
	private static final Shells shells = new Shells();
	private static final Theme theme = new Theme();
	private static final TextFilter textFilter = new TextFilter();
	private static final ImageCache imageCache = new ImageCache();
	private static final List<ActiveShellListener> activeShellListeners = new CopyOnWriteArrayList<>();

	/**	Images loaded by path (and shadow flag) of the singleton.	*/
	private final Map<String, Image> images = new HashMap<>();

	// Constructor -----------------------------------------------------------------------------------------------------
	private UiThread()
	{
	}

	// Lifecycle -------------------------------------------------------------------------------------------------------
	/**
		Creates the display on the calling thread, which becomes the UI thread.
	*/
	public static synchronized @NotNull Display createDisplay(@NotNull String appName)
	{
		if (display!=null && !display.isDisposed())
			throw new IllegalStateException("Display already created");
		Display.setAppName(appName);
		shutdown = false;
		return adopt(new Display());
	}

	/**	Creates the display on the calling thread if there is none yet.	*/
	public static synchronized @NotNull Display ensureDisplay()
	{
		Display d = display;
		if (d==null || d.isDisposed())
			d = Display.getCurrent()!=null ? adopt(Display.getCurrent()) : createDisplay("NortaNia");
		return d;
	}

	/**	The display; one created without this class on the current thread is taken over.	*/
	public static @NotNull Display getDisplay()
	{
		Display d = display;
		if (d==null && Display.getCurrent()!=null)
			d = adopt(Display.getCurrent());
		if (d==null)
			throw new IllegalStateException("No display created yet");
		return d;
	}

	private static synchronized @NotNull Display adopt(@NotNull Display d)
	{
		if (display!=d)
		{
			display = d;
			// the caches belong to the previous display, if any
			fonts = null;
			instance = null;
			dialogRegistry = null;
			imageCache.disabled.clear();
			d.addFilter(SWT.Activate, UiThread::onShellActivation);
			d.addFilter(SWT.Deactivate, UiThread::onShellActivation);
		}
		return d;
	}

	/**
		Runs the event loop on the UI thread until {@link #shutdown()} is called or the display is disposed.
	*/
	public static void startEventLoop()
	{
		checkThread();
		Display d = getDisplay();
		while (!shutdown && !d.isDisposed())
		{
			try
			{
				if (!d.readAndDispatch())
					d.sleep();
			}
			catch (RuntimeException | org.eclipse.swt.SWTError e)
			{
				LoggerFactory.getLogger("q.ui").error("Exception in event loop: " + e, e);
			}
		}
	}

	public static void runEventLoop()
	{
		startEventLoop();
	}

	/**
		Makes the event loop return; callable from any thread. Off the UI thread the loop keeps running: such a caller
		ends the process itself (System.exit with its own code), which the exit after the loop must not overtake.
	*/
	public static void shutdown()
	{
		if (!isUiThread())
			return;
		shutdown = true;
		Display d = display;
		if (d!=null && !d.isDisposed())
			d.wake();
	}

	/**	Processes everything already posted to the UI thread, so a following final dialog comes last.	*/
	public static void prepareForExit()
	{
		flush();
	}

	/**	Disposes the display; on the UI thread.	*/
	public static void dispose()
	{
		checkThread();
		shutdown = true;
		Display d = getDisplay();
		if (!d.isDisposed())
			d.dispose();
	}

	/**
		Lets everything posted so far be processed: on the UI thread pending events and runnables are dispatched,
		other threads wait until the UI thread has got through what was posted before.
	*/
	public static void flush()
	{
		Display d = getDisplay();
		if (!isUiThread())
		{
			if (!d.isDisposed())
				d.syncExec(() -> {});
			return;
		}
		while (!d.isDisposed() && d.readAndDispatch())
		{
			// keep dispatching
		}
	}

	public static void flushDisplay()
	{
		flush();
	}

	public static void ensureUpdated()
	{
		flush();
	}

	// Thread checks ---------------------------------------------------------------------------------------------------
	public static boolean isUiThread()
	{
		Display d = display;
		return d!=null ? !d.isDisposed() && d.getThread()==Thread.currentThread() : Display.getCurrent()!=null;
	}

	/**	Throws unless called on the UI thread.	*/
	public static void checkThread()
	{
		if (!isUiThread())
			throw new IllegalStateException("Not on the UI thread: " + Thread.currentThread().getName());
	}

	public static void assertUiThread()
	{
		checkThread();
	}

	public static void checkUiThread()
	{
		checkThread();
	}

	/**	Throws if called on the UI thread (blocking work there would freeze or deadlock the UI).	*/
	public static void checkNotUiThread()
	{
		if (isUiThread())
			throw new IllegalStateException("Must not run on the UI thread");
	}

	// Posting ---------------------------------------------------------------------------------------------------------
	/**
		Runs the runnable later on the UI thread, unless the display is gone or the guard (a {@link Disposable} or
		a {@link Widget}) has been disposed in the meantime.
	*/
	public static void execute(@NotNull Runnable runnable, @Nullable Object guard)
	{
		Display d = display;
		if (d==null || d.isDisposed())
			return;
		try
		{
			d.asyncExec(() -> {
				if (!isDisposed(guard))
					runnable.run();
			});
		}
		catch (org.eclipse.swt.SWTException e)
		{
			// display disposed concurrently: nothing to run on anymore
		}
	}

	public static void execute(@NotNull Runnable runnable)
	{
		execute(runnable, null);
	}

	public static void asyncExec(@NotNull Runnable runnable)
	{
		execute(runnable, null);
	}

	public static void asyncExec(@NotNull Runnable runnable, @Nullable Object guard)
	{
		execute(runnable, guard);
	}

	public static void runLater(@NotNull Runnable runnable)
	{
		execute(runnable, null);
	}

	public static void runLater(@NotNull Runnable runnable, @Nullable Object guard)
	{
		execute(runnable, guard);
	}

	public static void runOnUi(@NotNull Runnable runnable)
	{
		execute(runnable, null);
	}

	public static void runOnUi(@NotNull Runnable runnable, @Nullable Object guard)
	{
		execute(runnable, guard);
	}

	public static void execLater(@NotNull Runnable runnable, @Nullable Control guard)
	{
		execute(runnable, guard);
	}

	public static void runAsync(@NotNull Runnable runnable)
	{
		execute(runnable, null);
	}

	public static void runAsync(@NotNull Runnable runnable, @Nullable Object guard)
	{
		execute(runnable, guard);
	}

	/**	Runs the runnable on the UI thread and waits for it; runs it directly when already there.	*/
	public static void runNow(@NotNull Runnable runnable)
	{
		if (isUiThread())
			runnable.run();
		else
			getDisplay().syncExec(runnable);
	}

	/**	Runs the runnable on the UI thread after the given delay in milliseconds.	*/
	public static void schedule(int millis, @NotNull Runnable runnable)
	{
		if (isUiThread())
			getDisplay().timerExec(millis, runnable);
		else
			execute(() -> getDisplay().timerExec(millis, runnable));
	}

	public static void timerExec(int millis, @NotNull Runnable runnable)
	{
		schedule(millis, runnable);
	}

	private static boolean isDisposed(@Nullable Object guard)
	{
		if (guard instanceof Disposable disposable)
			return disposable.isDisposed();
		if (guard instanceof Widget widget)
			return widget.isDisposed();
		return false;
	}

	// Dialogs and shells ----------------------------------------------------------------------------------------------
	/**	The registry that hands out dialog owners; created on first use on the UI thread.	*/
	public static synchronized @NotNull DialogRegistry getDialogRegistry()
	{
		if (dialogRegistry==null)
			dialogRegistry = new DialogRegistry();
		return dialogRegistry;
	}

	public static @NotNull DialogRegistry getDialogOwners()
	{
		return getDialogRegistry();
	}

	public static @NotNull DialogRegistry ownerFactory()
	{
		return getDialogRegistry();
	}

	public static @NotNull Shells getShellTracker()
	{
		return shells;
	}

	public static @NotNull Shells getShellRegistry()
	{
		return shells;
	}

	public static @NotNull Shells getShellHolder()
	{
		return shells;
	}

	public static @NotNull Shells getActivityMonitor()
	{
		return shells;
	}

	public static void addActiveShellListener(@NotNull ActiveShellListener listener)
	{
		activeShellListeners.add(listener);
	}

	private static void onShellActivation(Event event)
	{
		if (!(event.widget instanceof Shell))
			return;
		// the active shell is only settled once the (de)activation events are through
		execute(() -> {
			Shell current = getDisplay().getActiveShell();
			Shell previous = shells.active;
			if (current==previous)
				return;
			shells.active = current;
			for (ActiveShellListener listener : activeShellListeners)
				listener.activeShellChanged(previous, current);
		});
	}

	// Fonts, theme, cursors -------------------------------------------------------------------------------------------
	public static synchronized @NotNull Fonts getFonts()
	{
		if (fonts==null)
			fonts = new Fonts(getDisplay());
		return fonts;
	}

	public static @NotNull Fonts fonts()
	{
		return getFonts();
	}

	public static @NotNull Fonts getFontSet()
	{
		return getFonts();
	}

	public static @NotNull Theme getTheme()
	{
		return theme;
	}

	public static @NotNull TextFilter getTextFilter()
	{
		return textFilter;
	}

	public static @NotNull ImageCache getImageCache()
	{
		return imageCache;
	}

	/**	A system cursor, e.g. {@link SWT#CURSOR_WAIT}.	*/
	public static @NotNull Cursor getCursor(int id)
	{
		return getDisplay().getSystemCursor(id);
	}

	public static void copyToClipboard(@NotNull String text)
	{
		checkThread();
		Clipboard clipboard = new Clipboard(getDisplay());
		try
		{
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
		}
		finally
		{
			clipboard.dispose();
		}
	}

	// Colours ---------------------------------------------------------------------------------------------------------
	/**	The colour {@code ratio} of the way from {@code from} to {@code to}.	*/
	public static @NotNull RGB blend(@NotNull Color from, @NotNull Color to, double ratio)
	{
		return blend(from.getRGB(), to.getRGB(), ratio);
	}

	public static @NotNull RGB mix(@NotNull Color from, @NotNull Color to, double ratio)
	{
		return blend(from, to, ratio);
	}

	private static @NotNull RGB blend(@NotNull RGB a, @NotNull RGB b, double ratio)
	{
		return new RGB(channel(a.red, b.red, ratio), channel(a.green, b.green, ratio), channel(a.blue, b.blue, ratio));
	}

	private static int channel(int a, int b, double ratio)
	{
		return Math.max(0, Math.min(255, (int) Math.round(a+(b-a)*ratio)));
	}

	/**
		The colour with one HSB component replaced: {@code component} 0 = hue (value as fraction of 360°),
		1 = saturation, 2 = brightness.
	*/
	public static @NotNull RGB adjust(@NotNull Color color, int component, double value)
	{
		float[] hsb = color.getRGB().getHSB();
		float v = (float) Math.max(0, Math.min(1, value));
		hsb[component] = component==0 ? v*360f : v;
		return new RGB(hsb[0], hsb[1], hsb[2]);
	}

	// Singleton -------------------------------------------------------------------------------------------------------
	public static synchronized @NotNull UiThread getInstance()
	{
		if (instance==null)
			instance = new UiThread();
		return instance;
	}

	public static @NotNull UiThread current()
	{
		return getInstance();
	}

	/**	The default dialog owner (the active shell), used to schedule dialogs of actions.	*/
	public @NotNull DialogOwner getScheduler()
	{
		return getDialogRegistry().getDefaultOwner();
	}

	public @NotNull Color getHintColor()
	{
		return theme.getHintColor();
	}

	/**	Loads the PNG image at the class-path resource path (given without extension).	*/
	public @NotNull Image getImage(@NotNull String path)
	{
		return loadImage(path, false);
	}

	/**
		Loads the PNG image at the class-path resource path (given without extension), cached per path and shadow
		flag ({@code shadow}: the image is drawn with a drop shadow). A missing resource gives a blank image.
	*/
	public synchronized @NotNull Image loadImage(@NotNull String path, boolean shadow)
	{
		return images.computeIfAbsent(path + (shadow ? "#shadow" : ""), key -> {
			Display d = getDisplay();
			Image image;
			try (InputStream in = UiThread.class.getResourceAsStream(path + ".png"))
			{
				image = in!=null ? new Image(d, new ImageData(in)) : blankImage(d);
			}
			catch (IOException | org.eclipse.swt.SWTException e)
			{
				LoggerFactory.getLogger("q.ui").error("Failed to load image " + path + ": " + e, e);
				image = blankImage(d);
			}
			d.disposeExec(image::dispose);
			return image;
		});
	}

	private static @NotNull Image blankImage(@NotNull Display d)
	{
		ImageData data = new ImageData(48, 48, 32, new org.eclipse.swt.graphics.PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.alphaData = new byte[48*48];
		return new Image(d, data);
	}
}
