package nortania;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

/**
	Base of the compare windows: builds the shell (buttons on top, contents, status bar at the bottom), keeps title and
	status up to date and applies background results on the UI thread. Closing asks {@link #onShellClosed} first.
*/
public abstract class CompareWindowBase extends MainWindow
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final NortaNiaApp app;
	@NotNull
	protected final Frame frameLayout = new Frame();
	@NotNull
	private final ResultHandler windowState = result -> UiThread.asyncExec(() -> result.runInEdt(getOwner()), this);
	private String windowId = "compare";

	// Constructor -----------------------------------------------------------------------------------------------------
	protected CompareWindowBase(@NotNull NortaNiaApp app)
	{
		super(Display.getCurrent());
		this.app = app;
		app.installMenus(this);
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	@NotNull
	protected abstract Composite createContents(@NotNull Composite parent);

	@NotNull
	protected abstract CompareStatus resolveStatus();

	/**	Creates the controllers the shell is built with; runs before {@link #configureShell}.	*/
	protected void initPanels(Shell shell)
	{
	}

	@Nullable
	protected Control createButtons(@NotNull Shell parent)
	{
		return null;
	}

	protected void registerWindow()
	{
		getShell().setData("nortania.windowId", windowId);
	}

	/**	The user asked to close the window; subclasses dispose it when they are done.	*/
	protected void onShellClosed(@NotNull Shell shell)
	{
	}

	protected void disposeResources()
	{
	}

	protected void buildTitle(StringBuilder title)
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public NortaNiaApp getApp()
	{
		return app;
	}

	@NotNull
	public DialogOwner getOwner()
	{
		return getShellTracker();
	}

	/**	Applies the results of background tasks on the UI thread.	*/
	@NotNull
	protected ResultHandler getWindowState()
	{
		return windowState;
	}

	protected void setWindowId(@NotNull String id)
	{
		windowId = id;
	}

	protected void registerListeners()
	{
		getShell().addListener(SWT.Dispose, e -> disposeResources());
	}

	/**	Builds the shell, places it where the window of its id was left (else 1100×750 beside the others) and opens it.	*/
	protected void restoreState()
	{
		initPanels(getShell());
		ensureInitialized();
		final FramePlacer placer = new FramePlacer(this);
		setLifecycle(placer);
		placer.applyFrameBounds(app.getServices().getLayouts().getStore().load(windowId), FramePlacer.computeFrameBounds(new org.eclipse.swt.graphics.Point(1100, 750), this));
		registerWindow();
		show();
	}

	@Override
	protected void onShellReady(@NotNull Shell shell)
	{
		shell.setLayout(new GridLayout());
		final Control buttons = createButtons(shell);
		if (buttons != null)
			buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createContents(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		frameLayout.getStatusBar().getControl().moveBelow(null);
		frameLayout.getStatusBar().getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		updateStatus();
	}

	@Override
	protected void requestClose()
	{
		onShellClosed(getShell());
	}

	/**	Lays out the contents: the main control fills, the helper adds its rows, the status panel closes it.	*/
	protected void layoutPanels(@NotNull Control main, @NotNull LayoutHelper helper, @NotNull Control status, @NotNull Composite content)
	{
		helper.layoutWindow(content, main, status);
	}

	/**	Refreshes title and status once the window is idle.	*/
	protected void runWithRefresh(boolean refresh)
	{
		updateStatus();
	}

	protected void updateStatus()
	{
		if (getShell().isDisposed())
			return;
		final StringBuilder title = new StringBuilder();
		buildTitle(title);
		setTitle(title.toString());
		frameLayout.setStatus(resolveStatus().toString());
	}

	protected void setBusyStatus(boolean busy)
	{
		getShell().setCursor(busy ? getShell().getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING) : null);
	}

	// Inner classes ---------------------------------------------------------------------------------------------------
	/**	The window's frame parts: the status bar at the bottom and its text.	*/
	protected final class Frame
	{
		private StatusBar statusBar;
		private StatusLabel status;
		private String text = "";
		private Supplier<String> details = () -> "";

		@NotNull
		public StatusBar getStatusBar()
		{
			if (statusBar == null)
			{
				statusBar = new StatusBar(getShell());
				status = statusBar.addLabel("");
				status.setText(1, text, false);
			}
			return statusBar;
		}

		/**	Shows the details of the compare in the status bar, or {@code text} (its state) while there are none.	*/
		public void setStatus(@NotNull String text)
		{
			final String shown = details.get();
			this.text = shown.isEmpty() ? text : shown;
			if (status != null)
				status.setText(1, this.text, false);
		}

		public void setDetails(@NotNull Supplier<String> details)
		{
			this.details = details;
		}

		public String getStatus()
		{
			return text;
		}
	}
}
