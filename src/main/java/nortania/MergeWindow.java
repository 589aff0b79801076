/*
 * Opens and runs the three-way merge window. The static open checks that each file can be read in
 * its encoding, records the merge in the history, builds and places the window, and registers it
 * with the app's history store and session until its shell is disposed. configureShell puts a tool
 * bar of actions and layout-mode radio items above a MergePanel, gives the panel the three files,
 * and keeps the modified flag, the status line and the title in step with it. runTask does merge
 * work on a virtual thread and applies the result on the UI thread.
 */
package nortania;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

/**
	The three-way file merge window: left, right and the base file the merge result goes to.
*/
public final class MergeWindow extends MainWindow implements PreferencesListener
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Path left;
	private final Path right;
	private final Path merge;
	private final TextSettings text;
	private final FileEncoding[] encodings;
	/**
	 * Assigned in configureShell; the listeners and runTask all reach the merge through it.
	 */
	private MergePanel panel;

	// Constructor -----------------------------------------------------------------------------------------------------
	private MergeWindow(@NotNull Path left, @NotNull Path right, @NotNull Path merge, @NotNull TextSettings text, @NotNull FileEncoding... encodings)
	{
		super(UiThread.getDisplay(), "fileMerge");
		this.left = left;
		this.right = right;
		this.merge = merge;
		this.text = text;
		this.encodings = encodings;
		setTitle(title(left, right, merge));
		ensureInitialized();
	}

	// Static ----------------------------------------------------------------------------------------------------------
	/**	Opens a merge window for the files and records them in the history.	*/
	@Nullable
	public static MergeWindow open(@NotNull NortaNiaApp app, @NotNull Path left, @NotNull Path right, @NotNull Path merge)
	{
		return open(app, left, right, merge, FileEncoding.defaultEncoding(), FileEncoding.defaultEncoding(), FileEncoding.defaultEncoding());
	}

	/**	Opens a merge window for the files read in the left, right and merge encodings; null, after the refusal, for a side it can't take.	*/
	@Nullable
	public static MergeWindow open(@NotNull NortaNiaApp app, @NotNull Path left, @NotNull Path right, @NotNull Path merge, @NotNull FileEncoding... encodings)
	{
		try
		{
			final Path[] paths = {left, right, merge};
			// The catch sits outside the loop, so the first side that fails ends the checks: one
			// dialog names that file and no window opens.
			for (int i = 0; i < paths.length; i++)
				if (paths[i] != merge || java.nio.file.Files.exists(paths[i])) // the merged file may be new
					CompareLoadTask.check(paths[i], encodings[i]);
		}
		catch (ReadException e)
		{
			MessageDialog.createMessage(null, "Merge", e.getMessage(), null, true, UiThread.getDialogOwners().getActive()).show();
			return null;
		}
		// Recorded only after every check has passed, so a refused merge leaves the history
		// unchanged.
		app.getServices().getHistory().addMerge(left, right, merge);
		final MergeWindow window = new MergeWindow(left, right, merge, new TextSettings(app.getFileSystem(), app.getWindowSettings().getEditorSettings()), encodings);
		final FramePlacer placer = new FramePlacer(window);
		window.setLifecycle(placer);
		app.installMenus(window);
		// Each registration here has its matching removal in the dispose listener below.
		app.getHistoryStore().add(HistoryEntry.of(window));
		app.getSessionContext().addListener(window);
		window.getShell().addListener(SWT.Dispose, e -> {
			app.getHistoryStore().remove(window);
			app.getSessionContext().removeListener(window);
		});
		// Applies the layout stored under "fileMerge", the key the constructor gives the
		// superclass, together with bounds computed from a 1000 by 700 size.
		placer.applyFrameBounds(app.getServices().getLayouts().getStore().load("fileMerge"), FramePlacer.computeFrameBounds(new org.eclipse.swt.graphics.Point(1000, 700), window));
		window.show();
		return window;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Override
	protected void configureShell(@NotNull Shell shell)
	{
		final GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = 0;
		shell.setLayout(layout);
		final Composite bar = new Composite(shell, SWT.NONE);
		bar.setLayout(new RowLayout()); // a narrow window wraps the layout choices into a second row instead of cutting them off
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final ToolBar toolBar = new ToolBar(bar, SWT.FLAT | SWT.RIGHT);
		final Label status = new Label(shell, SWT.NONE);
		// The panel's callback refreshes the modified flag, the conflict status and the title; the
		// title is read back from the panel's files, so it follows a save under another name.
		panel = new MergePanel(new ProjectState(), this::runTask, new MergeSettings(text), getShellTracker(), () -> {
			setModified(panel.hasModifications());
			updateStatus(status);
			setTitle(title(panel.getLeftFile().getPath(), panel.getRightFile().getPath(), panel.getMergeFile().getPath()));
		});
		panel.createControl((Composite)shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final MergeContext view = panel.getView();
		panel.setChangeListener(() -> setModified(panel.hasModifications()));
		view.getMergeViewer().addExtendedModifyListener(e -> updateStatus(status)); // once the chunks moved with the edit: they tell the sides' own marker-like lines
		item(toolBar, SWT.PUSH, "Take Left", () -> view.take(true));
		item(toolBar, SWT.PUSH, "Take Right", () -> view.take(false));
		item(toolBar, SWT.PUSH, "Save", () -> new MergeChangesPrompt(panel).show());
		item(toolBar, SWT.PUSH, "Save As...", panel::saveAllSides);
		item(toolBar, SWT.PUSH, "Reload", panel::applyAll);
		final ToolBar modeBar = new ToolBar(bar, SWT.FLAT | SWT.RIGHT);
		final String[] labels = {"Left | Merge | Right", "Left | Merge", "Merge | Right", "Left | Right / Merge"};
		final MergeMode[] modes = {MergeMode.LEFT_MERGE_RIGHT, MergeMode.LEFT_MERGE, MergeMode.MERGE_RIGHT, MergeMode.LEFT_RIGHT_MERGE};
		// labels and modes are parallel arrays: index 0 pairs "Left | Merge | Right" with
		// LEFT_MERGE_RIGHT, and so on.
		for (int i = 0; i < modes.length; i++)
		{
			final ModeAction action = new ModeAction(modes[i], view);
			final ToolItem item = item(modeBar, SWT.RADIO, labels[i], action::run);
			item.setSelection(action.isChecked());
			// When the view's mode changes from elsewhere, each item is reselected from its
			// action, so the bar keeps showing the current mode.
			view.addModeListener(() -> item.setSelection(action.isChecked()));
		}
		// MOD1 is Ctrl, or Command on macOS; the shortcut opens the same save prompt as the Save
		// item.
		UiScheduler.schedule(new AbstractAction("Save")
		{
			@Override
			protected void perform()
			{
				new MergeChangesPrompt(panel).show();
			}
		}, ChangeLocation.of(SWT.MOD1, 's'), shell);
		panel.applyFiles(new CompareSource(left, encodings[0]), new CompareSource(right, encodings[1]), new CompareSource(merge, encodings[2]));
		// back in the window, a file another window saved meanwhile shows as it is now: a save here would have dropped that save
		addWindowListener(new WindowListener()
		{
			@Override
			public void onActivate()
			{
				panel.reloadIfWrittenElsewhere();
			}
		});
	}

	@Override
	public void preferencesChanged()
	{
		panel.getView().applyPreferences();
	}

	/**	Closing asks to save the modified files first.	*/
	@Override
	protected void requestClose()
	{
		closeThen(() -> {});
	}

	/**	Closes the window after its save question, then runs {@code next}; Cancel keeps both.	*/
	void closeThen(@NotNull Runnable next)
	{
		panel.confirmSave(new Callback2()
		{
			@Override
			public void run()
			{
				disposeWindow();
				next.run();
			}
		});
	}

	private void updateStatus(Label status)
	{
		// Guards against a modify event that arrives after the label was disposed.
		if (status.isDisposed())
			return;
		final int conflicts = panel.getView().getConflicts().size();
		status.setText(conflicts == 0 ? "No conflicts" : conflicts + " conflict(s): put the caret into one and take a side");
		// The text's width changes with the count, so the label asks for a new layout.
		status.requestLayout();
	}

	private static String title(Path left, Path right, Path merge)
	{
		// Files named a, b and m give "[a - b -> m] - File Merge".
		return "[" + PathUtils.getName(left) + " - " + PathUtils.getName(right) + " -> " + PathUtils.getName(merge) + "] - File Merge";
	}

	private static ToolItem item(ToolBar toolBar, int style, String label, Runnable runnable)
	{
		final ToolItem item = new ToolItem(toolBar, style);
		item.setText(label);
		item.addListener(SWT.Selection, e -> {
			// SWT sends Selection both to the radio item losing the selection and to the one
			// gaining it; the check runs the action only for the newly selected item, while push
			// items always run.
			if (style != SWT.RADIO || item.getSelection())
				runnable.run();
		});
		return item;
	}

	/**	Runs a merge task off the UI thread and applies its result on it.	*/
	private void runTask(@NotNull ProgressTask task)
	{
		final DialogOwner owner = getShellTracker();
		panel.setCursorBusy(true);
		// The monitor ignores text and progress and the task can't be cancelled; the busy cursor
		// set above is cleared later on the UI thread.
		Thread.ofVirtual().start(() -> {
			ProgressResult result = null;
			String error = null;
			try
			{
				result = task.run(new ProgressMonitor2()
				{
					@Override
					public void setText(String text)
					{
					}

					@Override
					public void setProgress(long done, long total)
					{
					}
				}, CancelCheck.NONE);
			}
			catch (ReadException | RuntimeException e)
			{
				error = e.getMessage();
			}
			final ProgressResult done = result;
			final String message = error;
			UiThread.asyncExec(() -> {
				// The window may have closed while the task ran; then neither the cursor nor the
				// result is touched.
				if (isDisposed())
					return;
				panel.setCursorBusy(false);
				if (done != null)
					done.runInEdt(owner);
				if (message != null)
					MessageDialog.createMessage(null, "Merge", message, null, true, owner).show();
			});
		});
	}
}
