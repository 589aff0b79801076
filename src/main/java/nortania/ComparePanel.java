package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The controller of a compare window: its tool bar and key strokes (save, previous/next change, take over, reload)
	and the close request. The merge panel extends it with its own behaviour.
*/
class ComparePanel
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final FileCompareWindow window;
	@Nullable
	private final CompareSession session;
	private Composite toolBar;
	private AbstractAction[] actions;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected ComparePanel()
	{
		this(null, null, null, null, null, null);
	}

	ComparePanel(@Nullable FileCompareWindow window, @Nullable CompareSession session, @Nullable CompareWindowBase.Frame frame,
		@Nullable ObservableValue<?> preferences, @Nullable SettingsSourceAdapter settings, @Nullable DisplayChangeListener2 listener)
	{
		this.window = window;
		this.session = session;
		if (frame != null && session != null)
			frame.setDetails(session::getStatus);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Creates the tool bar of the window.	*/
	@NotNull
	Control createControl(@NotNull Composite parent)
	{
		toolBar = new Composite(parent, SWT.NONE);
		toolBar.setLayout(new RowLayout()); // a narrow window wraps the buttons into a second row instead of cutting them off
		for (AbstractAction action : createActions())
		{
			final ToolItem item = new ToolItem(new ToolBar(toolBar, SWT.FLAT | SWT.RIGHT), SWT.PUSH);
			item.setText(action.getLabel());
			// a key accelerators.yml gives to a menu command runs that command
			item.setToolTipText(action.getLabel() + (action.getLocation() != null && !UiScheduler.inMenuBar(parent.getShell(), action.getLocation().getAccelerator()) ? " (" + action.getLocation().getLabel() + ")" : ""));
			item.addListener(SWT.Selection, e -> action.run());
		}
		return toolBar;
	}

	/**	Binds the key strokes of the actions in {@code shell}.	*/
	void save(@NotNull Shell shell)
	{
		final int[][] strokes = {{SWT.MOD1, 's'}, {SWT.ALT, SWT.ARROW_UP}, {SWT.ALT, SWT.ARROW_DOWN}, {SWT.MOD1 | SWT.ALT, SWT.ARROW_RIGHT},
			{SWT.MOD1 | SWT.ALT, SWT.ARROW_LEFT}, {SWT.NONE, SWT.F5}};
		final AbstractAction[] actions = createActions();
		for (int i = 0; i < actions.length; i++)
			UiScheduler.schedule(actions[i], ChangeLocation.of(strokes[i][0], strokes[i][1]), shell);
	}

	/**	Greys the tool bar out while a compare runs.	*/
	void setModified(boolean busy)
	{
		if (toolBar != null && !toolBar.isDisposed())
			toolBar.setEnabled(!busy);
	}

	/**	The user asked to close the window: save prompts, then the window goes.	*/
	void onWindowClosed()
	{
		if (session != null && window != null)
			session.requestClose(window::disposeWindow);
	}

	void dispose()
	{
		if (toolBar != null && !toolBar.isDisposed())
			toolBar.dispose();
	}

	/**	Compares the files again, after asking to save each side's unsaved changes.	*/
	public void applyAll()
	{
		if (session != null)
			session.promptSave(true, () -> session.promptSave(false, () ->
			new ReloadCallback(session, session.getLeftDocument(), new ReloadCallback(session, session.getRightDocument(), new TaskRunner())
			{
				@Override
				public void run()
				{
					documentState.markClean();
					next.run();
				}
			}).run()));
	}

	public boolean hasFiles()
	{
		return session != null && (session.getLeftSource().getPath() != null || session.getRightSource().getPath() != null);
	}

	private AbstractAction[] createActions()
	{
		if (actions != null)
			return actions; // one set: the tool bar's tool tips show the keys save() gave them
		final CompareSession s = session;
		return actions = new AbstractAction[] {
			action("Save", () -> s.close(true, true, new CloseWithoutSaveCallback(s, new TaskRunner()))),
			action("Previous Change", () -> s.selectChange(-1)),
			action("Next Change", () -> s.selectChange(1)),
			action("Take Over Left to Right", () -> s.takeOver(true)),
			action("Take Over Right to Left", () -> s.takeOver(false)),
			action("Reload", this::applyAll)};
	}

	private static AbstractAction action(String label, Runnable runnable)
	{
		final AbstractAction action = new AbstractAction(label)
		{
			@Override
			protected void perform()
			{
				runnable.run();
			}
		};
		return action;
	}
}
