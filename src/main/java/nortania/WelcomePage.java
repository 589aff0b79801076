/*
 * Welcome window for choosing a file compare, a three-way merge or a directory compare, with a
 * file manager view above them. The constructor sets the title and installs either the
 * application's menus or a restricted-mode close menu. It then builds the shell through
 * configureShell, connects the three tabs to the shared history, and picks the control to focus
 * from the paths given at start. The OK button runs openDocument on whichever tab is active. The
 * cancel button and HistoryEmptyListener set appCloseEnabled, which decides whether requestClose
 * saves the history store.
 */
package nortania;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

public final class WelcomePage extends MainWindow implements EditorChangeListener {

    private final NortaNiaApp app;
    private final AbstractAction okAction;
    private FileManagerView fileManagerView;
    private FileCompareTab fileCompareTab;
    private MergeTab mergeTab;
    private DirectoryTab directoryTab;
    /**
     * Set by the constructor to the opposite of restricted mode, then by HistoryEmptyListener and
     * disposeLifecycle; when true, requestClose saves the history store.
     */
    boolean appCloseEnabled;
    /**
     * Control focused when the window opens, chosen from the start paths, by preselect, or as a
     * tab's default control.
     */
    private Control activeControl;
    /**
     * Created only in restricted mode by initToolbar; onClosed disposes it when present.
     */
    private ActionBindings toolbar;

    public WelcomePage(@Nullable Path leftFile, @Nullable Path rightFile, @Nullable Path baseFile, @NotNull NortaNiaApp nortaNiaApplication) {
        super(nortaNiaApplication.getHistoryStore().getActionTarget());
        appCloseEnabled = !Platform2.isRestricted();
        app = nortaNiaApplication;
        setTitle("Welcome to NortaNia " + EarlyAccessBuild.getInstance().getVersion());
        // Restricted mode gets a menu holding only the close action instead of the application's
        // menus.
        if (Platform2.isRestricted()) {
            initToolbar();
        } else {
            nortaNiaApplication.installMenus(this);
        }
        // okAction must exist before ensureInitialized, because configureShell adds it as the
        // default button and hands it to the directory tab.
        okAction = new OpenAction(this, WelcomeLabels.okLabel());
        ensureInitialized();

        // The three tab fields are assigned in configureShell, and these calls need it to have
        // run.
        fileCompareTab.attach(this);
        mergeTab.attach(this);
        directoryTab.attach(this);

        // One History instance backs all three tabs.
        final History history = nortaNiaApplication.getServices().getHistory();
        fileCompareTab.setHistory(history);
        mergeTab.setHistory(history);
        directoryTab.setHistory(history);
        // Tools > Clear History... asks in a dialog over this window: active again, it shows the history as it is now
        addWindowListener(new WindowListener() {
            @Override
            public void onActivate() {
                fileCompareTab.refreshHistory();
                mergeTab.refreshHistory();
                directoryTab.refreshHistory();
            }
        });
        // Read before the start paths are applied; when none of them picks a control, a loaded
        // session makes the directory tab the fallback.
        boolean isSessionLoaded = directoryTab.hasSession();

        // Left, right and base together open a merge. A directory on the left selects a directory
        // compare, keeping right only if it is also a directory. A left file with a right file
        // selects a file compare. A left file alone, or with a right directory, opens a file
        // compare on the left side only.
        if (leftFile != null) {
            if (baseFile != null && rightFile != null) {
                activeControl = mergeTab.open(leftFile, rightFile, baseFile);
            } else if (java.nio.file.Files.isDirectory(leftFile)) {
                // a directory (--dir-compare with one side) is offered for a directory compare
                activeControl = directoryTab.select(leftFile, rightFile != null && java.nio.file.Files.isDirectory(rightFile) ? rightFile : null);
            } else if (rightFile != null && !java.nio.file.Files.isDirectory(rightFile)) {
                activeControl = fileCompareTab.select(leftFile, rightFile);
            } else {
                activeControl = fileCompareTab.open(leftFile, nortaNiaApplication.getHistoryStore().getActionTarget());
            }
        } else if (rightFile != null) {
            // only a right side (--right) is offered on that side
            activeControl = (java.nio.file.Files.isDirectory(rightFile) ? directoryTab : fileCompareTab).select(null, rightFile);
        }
        // With no start paths at all, activeControl is still null here; the directory tab's
        // default control is then used if a session was loaded, else the file compare tab's.
        if (activeControl == null) {
            activeControl = isSessionLoaded ? directoryTab.defaultControl() : fileCompareTab.defaultControl();
        }
        refreshTabs();
        showWelcome(nortaNiaApplication);
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        // Tab states are refreshed first, then only the first active tab, checked in the order
        // file compare then merge, is refreshed. The directory tab is refreshed only when neither
        // is active and the file manager view is closed.
        refreshTabs();
        if (fileCompareTab.isActive()) {
            fileCompareTab.refresh();
            return;
        }
        if (mergeTab.isActive()) {
            mergeTab.refresh();
            return;
        }
        if (!fileManagerView.isOpen()) {
            directoryTab.refreshActive();
        }
    }

    @Override
    protected void onOpening() {
        super.onOpening();
        // Nothing gets focus if no tab supplied a control.
        if (activeControl != null) {
            DisplayUtil.focus(activeControl);
        }
    }

    @Override
    protected void configureShell(@NotNull final Shell shell) {
        shell.setLayout(new FillLayout());
        final Composite composite = ControlFactory.createPaintableComposite(shell);
        final DialogOwner dialogOwner = getShellTracker();

        fileCompareTab = new FileCompareTab(dialogOwner);
        mergeTab = new MergeTab(dialogOwner);
        directoryTab = new DirectoryTab(app.getServices().getSessionStore(), dialogOwner);

        final ShellButtonArea buttonArea = new ShellButtonArea(composite);
        final Button okButton = buttonArea.addButton(okAction, ButtonKind.AFFIRMATION);
        final Button cancelButton = createCancelButton(buttonArea);

        // In restricted mode neither the preferences button nor, through createCancelButton, the
        // cancel button exists; both stay null and are skipped when controls are added to the
        // visitor.
        final Button preferences = Platform2.isRestricted() ? null : buttonArea.addButton(OpenPreferencesCommand.create(app, dialogOwner), ButtonKind.OTHER);
        final Button options = buttonArea.addButton(DirectoryCommand.create(app.getDirectoryOptions(), app.getFileOptions(), app.getRecentFiles(), dialogOwner), ButtonKind.OTHER);
        // After the options button is used, all three tabs reload their history lists, as they do
        // when the window is activated.
        options.addListener(SWT.Selection, e -> {
            fileCompareTab.refreshHistory();
            mergeTab.refreshHistory();
            directoryTab.refreshHistory();
        });
        shell.setDefaultButton(okButton);
        final ControlVisitor vis = ControlVisitor.create();
        final ControlSpacing cs = new ControlSpacing();
        final Control infoControl = new MessageArea(
                WelcomeLabels.title(),
                WelcomeLabels.message(),
                new ImagePainter(Icons.welcome()),
                shell
        ).build(composite);
        final RadioOptionGroup opt = new RadioOptionGroup();

        fileManagerView = new FileManagerView("Open File Manager", opt, composite);

        final Control fileCompareContent = fileCompareTab.createContents(opt, cs, vis, composite);
        final Control mergeContent = mergeTab.createContents(opt, cs, vis, composite);
        final Control dirCompareContent = directoryTab.createContents(opt, okAction, composite);

        // Controls go to the visitor in this order: file manager view, directory tab, OK, cancel,
        // preferences, options; finish follows the last add.
        fileManagerView.accept(vis);
        directoryTab.addTo(vis);
        vis.add(okButton);
        if (cancelButton != null) {
            vis.add(cancelButton);
        }
        if (preferences != null) {
            vis.add(preferences);
        }
        vis.add(options);
        vis.finish();
        final Margins margins = FontSet.current().margins(composite);
        // Rows from the top: message area, file manager view, file compare, merge, directory
        // compare, button area. The directory compare content starts in the field column and the
        // others in the label column.
        final GridBuilder layout = GridBuilder.create(composite);
        layout.setMargin(margins.top);
        layout.addSpacer();
        layout.setMargin(margins.left);
        layout.add(infoControl, layout.labelColumn(), 0, 1, 3);
        layout.nextRow();
        layout.add(fileManagerView, layout.labelColumn(), 1);
        layout.nextRow();
        layout.add(fileCompareContent, layout.labelColumn(), 1);
        layout.nextRow();
        layout.add(mergeContent, layout.labelColumn(), 1);
        layout.nextRow();
        layout.add(dirCompareContent, layout.fieldColumn(), 1);
        layout.nextRow();
        layout.add(buttonArea.getControl(), layout.labelColumn(), 1);
        okButton.getParent().moveBelow(null); // the button row, made first, it came first in the Tab order; the buttons follow the last field
        layout.setGrowingColumn(1); // a widened window widens the fields
        layout.addBottomMargin(margins.bottom);
    }

    @Override
    protected void requestClose() {
        // The base class handles the close request first; the history store is then saved only
        // while appCloseEnabled is set.
        super.requestClose();
        if (appCloseEnabled) {
            app.getHistoryStore().save();
        }
    }

    @Override
    protected void onClosed() {
        if (toolbar != null) {
            toolbar.dispose();
        }
        super.onClosed();
    }

    /** Preselects the choice that a mode option (--dir-compare, --file-merge) asks for, with the given paths. */
    public void preselect(boolean directoryCompare, boolean merge, @Nullable Path... paths) {
        // Does nothing unless a mode flag is set; when both are set, the directory compare is
        // chosen and the merge tab is not touched.
        if (directoryCompare || merge) {
            activeControl = directoryCompare ? directoryTab.select(paths) : mergeTab.select(paths);
            refreshTabs();
        }
    }

    public void disposeLifecycle() {
        // Cleared first so that requestClose, if reached while closing, skips saving the history
        // store.
        appCloseEnabled = false;
        closeWindow();
    }

    private void showWelcome(@NotNull NortaNiaApp nortaNiaApplication) {
        // The minimum size is computed from the laid-out shell and enforced, frame bounds are
        // derived from it, the layout stored under "welcome" is applied over those bounds, and the
        // shell is then centered.
        FramePlacer framePlacer = new FramePlacer(this);
        setLifecycle(framePlacer);
        Shell shell = getShell();
        Point point = LayoutUtil.computeMinimumSize(shell);
        shell.setMinimumSize(point);
        Rectangle bounds = FramePlacer.computeFrameBounds(point, this);
        framePlacer.applyFrameBounds(nortaNiaApplication.getServices().getLayouts().getStore().load("welcome"), bounds);
        DisplayUtil.centerShell(shell);
    }

    @Nullable
    private Button createCancelButton(ShellButtonArea buttonArea) {
        // Restricted mode has no cancel button, and appCloseEnabled keeps the false value the
        // constructor gave it.
        if (Platform2.isRestricted()) {
            return null;
        }
        final HistoryStore historyStore = app.getHistoryStore();
        AbstractAction emptyAction = new CancelAction(this, WelcomeLabels.cancelLabel());
        HistoryEmptyListener emptyListener = new HistoryEmptyListener(this, historyStore, emptyAction);
        // Called once directly so the label and appCloseEnabled match the current history before
        // any change arrives.
        emptyListener.updateButtonLabel();
        historyStore.addListener(emptyListener);
        Button cancelButton = buttonArea.addButton(emptyAction, ButtonKind.CANCEL);
        // stop listening once the button is gone
        cancelButton.addListener(SWT.Dispose, e -> historyStore.removeListener(emptyListener));
        return cancelButton;
    }

    private void initToolbar() {
        // Builds a one-entry menu: only the close action, bound in a private ActionMap, fills the
        // shell's menu.
        ActionMap model = new ActionMap();
        ActionGroup emptyMenu = new ActionGroup(MenuNames.fileMenu());
        bindCloseAction(emptyMenu, model, app.getContext().getActionTarget());
        toolbar = new ActionBindings(model, app.getContext());
        toolbar.bind(FILE_CLOSE, createCloseAction());
        toolbar.build();
        MenuBuilder builder = new MenuBuilder();
        builder.add(emptyMenu);
        builder.populate(toolbar.getMenu(), null, getShell());
    }

    final void openDocument() {
        try {
            if (fileCompareTab.isActive()) {
                fileCompareTab.openSelected(this, app);
            } else if (mergeTab.isActive()) {
                mergeTab.openSelected(this, app);
            } else if (directoryTab.isActive()) {
                directoryTab.openSelected(this, app);
            } else {
                // With no tab active, the application quits and the window closes, with
                // appCloseEnabled cleared by disposeLifecycle.
                app.quit();
                disposeLifecycle();
            }
        } catch (CommandException ex) {
            // A failure to open is shown over this window, and the window stays as it was.
            ErrorReporter.show(ex, getShellTracker());
        }
    }

    private void refreshTabs() {
        // Only the file compare and merge tabs have state refreshed here; the directory tab is
        // refreshed through editorChanged.
        fileCompareTab.refreshState();
        mergeTab.refreshState();
    }
}
