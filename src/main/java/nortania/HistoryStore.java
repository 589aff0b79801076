package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A drop-down menu button (history, actions); for the application also the registry of its open windows, whose
	{@link #close} and {@link #save} end the program.
*/
public final class HistoryStore implements AppWindow, History2
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String name;
	@Nullable
	private final Display display;
	private final Runnable onExit;
	private final List<HistoryEntry> entries = new ArrayList<>();
	private final List<HistoryListener> listeners = new ArrayList<>();
	@Nullable
	private HistoryItems items;
	@Nullable
	private Button button;
	private boolean enabled = true;

	// Constructor -----------------------------------------------------------------------------------------------------
	public HistoryStore(@NotNull String name)
	{
		this(name, null, () -> {});
	}

	public HistoryStore(@NotNull Display display, @NotNull Runnable onExit)
	{
		this("Windows", display, onExit);
	}

	private HistoryStore(@NotNull String name, @Nullable Display display, @NotNull Runnable onExit)
	{
		this.name = name;
		this.display = display;
		this.onExit = onExit;
	}

	// Menu button -----------------------------------------------------------------------------------------------------
	@NotNull
	public Button createButton(@NotNull Composite parent)
	{
		button = new Button(parent, SWT.PUSH);
		button.setText(name + " " + new PopupSymbolProp().get("\u25BE"));
		update();
		return button;
	}

	/**	The menu content; null disables the button.	*/
	public void setItems(@Nullable HistoryChange content)
	{
		items = content == null || content instanceof HistoryItems ? (HistoryItems)content : new HistoryItems(content::fill);
		update();
	}

	public void setMenuBuilder(@NotNull HistoryBuilder builder)
	{
		setItems(new HistoryItems(builder));
	}

	public void buildMenu(@NotNull HistoryBuilder builder)
	{
		setMenuBuilder(builder);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		update();
	}

	private void update()
	{
		if (button != null && !button.isDisposed())
			Menus.apply(button, enabled ? items : null);
	}

	// Window registry -------------------------------------------------------------------------------------------------
	@Nullable
	public Display getActionTarget()
	{
		return display;
	}

	@NotNull
	public List<HistoryEntry> getEntries()
	{
		return List.copyOf(entries);
	}

	public void add(@NotNull HistoryEntry entry)
	{
		entries.add(entry);
		for (HistoryListener listener : List.copyOf(listeners))
			listener.onAdded(entry);
	}

	/**	Removes the entry of the window.	*/
	public void remove(@NotNull Object window)
	{
		for (HistoryEntry entry : List.copyOf(entries))
			if (entry.getWindow() == window)
			{
				entries.remove(entry);
				for (HistoryListener listener : List.copyOf(listeners))
					listener.onRemoved(entry);
			}
	}

	public void addListener(@NotNull HistoryListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(@NotNull HistoryListener listener)
	{
		listeners.remove(listener);
	}

	/**	The last window closes: saves the settings and ends the program; other open windows keep it running.	*/
	public void save()
	{
		if (display == null || java.util.Arrays.stream(display.getShells()).noneMatch(Shell::isVisible))
			onExit.run();
	}

	/**	Exits the program once each compare and merge window has closed after its save prompts; a cancelled prompt stops it.	*/
	@Override
	public void close()
	{
		// the windows with unsaved changes ask first, so that Cancel keeps the others open too
		final List<HistoryEntry> order = new ArrayList<>(entries);
		order.sort(java.util.Comparator.comparing(entry -> !(entry.getWindow() instanceof FileCompareWindow compare ? compare.hasUnsavedChanges()
			: entry.getWindow() instanceof MergeWindow merge && merge.getShell().getModified())));
		for (HistoryEntry entry : order)
			if (entry.getWindow() instanceof FileCompareWindow window)
			{
				window.closeThen(this::close);
				return;
			}
			else if (entry.getWindow() instanceof MergeWindow window)
			{
				window.closeThen(this::close);
				return;
			}
		// a copy, move, pack or synchronize still running ends first, as at its Stop button (no half-written file stays)
		if (ProgressRunner.stopAll())
		{
			UiThread.schedule(100, this::close);
			return;
		}
		// the directory compares close only once no save question can cancel the exit
		for (HistoryEntry entry : entries)
			if (entry.getWindow() instanceof DirectoryCompareWindow window)
			{
				window.disposeWindow();	// saves its placement
				close();
				return;
			}
		onExit.run();
	}
}
