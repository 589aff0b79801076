/*
 * Window that compares two files side by side: it builds a CompareSession over a ProcessRunner, a
 * progress panel and the preference model, and lets a ComparePanel supply the buttons and shell
 * setup. Both static entry points go through quickCompareThen, which opens the window at once
 * unless both paths are regular files that FileUtil.filesEqual reports equal, in which case a
 * CompareTask decides. Start and stop events toggle the session's active and paused flags.
 * runWithRefresh goes through the session to ReentrantRefreshCallback, which sets refreshing so
 * resolveStatus ignores the session's busy flag during the inherited refresh.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

/**
 * Window for a 2-way compare between files.
 */
public final class FileCompareWindow extends CompareWindowBase implements ProcessListener, PreferencesListener {

    /**
     * Logs quick-compare I/O failures; the window still opens after one.
     */
    private static final Logger logger = LoggerFactory.getLogger( "nortania.fileCompare" );

    /**
     * UI constituents.
     */
    private final NotificationGroup statusTracker;
    /**
     * Shared by the ProgressController that drives compareLayout and by createContents, which
     * attaches it to the session's merge target.
     */
    private final ProgressPanel2 searchPanel;

    /**
     * Core elements.
     */
    private final ProcessRunner compareLayout;
    /**
     * Bound to updateStatus; the session and the ComparePanel get this same instance, so a display
     * change from either refreshes the busy status.
     */
    private final DisplayChangeListener2 displayChangeListener;
    private final CompareSession compareSession;
    /**
     * Holds the preferences as read at construction; its value is cast to Model for the session,
     * while ComparePanel receives the holder itself.
     */
    private final ObservableValue valueHolder;

    /**
     * Created in initPanels; createButtons, configureShell, onStart, onStop, onShellClosed and
     * disposeResources all dereference it, so they must run after initPanels.
     */
    private ComparePanel compareController;
    /**
     * True only while ReentrantRefreshCallback runs the inherited refresh; resolveStatus then
     * skips its BUSY case. Package-private so that callback can set and clear it.
     */
    boolean refreshing;

    /**
     * Creates the window only after the quick-compare succeeds; onClose goes to the new session
     * and saveToHistory decides whether both paths are recorded. On a failed compare nothing
     * happens, since the failure action is a no-op.
     */
    public static void openAndRun(
        final NortaNiaApp app,
        final @Nullable Path leftPath,
        final @NotNull FileEncoding leftEncodingState,
        final @Nullable Path rightPath,
        final @NotNull FileEncoding rightEncodingState,
        final @NotNull Runnable onClose,
        final @NotNull DialogOwner dialogOwner,
        final boolean saveToHistory,
        final @NotNull Runnable onOpened
    ) {
        final Runnable launchTask = () -> {
            final FileCompareWindow window = new FileCompareWindow( app, onClose );
            window.setFiles( leftPath, leftEncodingState, rightPath, rightEncodingState, saveToHistory );
            onOpened.run();
        };
        quickCompareThen( leftPath, rightPath, dialogOwner, launchTask, NoopRunnable.INSTANCE );
    }

    /**
     * With a parent dialog the window is created only once the quick-compare passes; without one
     * it is created first and closed again through closeWindow if the compare fails. Either way
     * onApplied runs after the files are set, and both paths are recorded in history when neither
     * is null.
     */
    public static void open(
        final NortaNiaApp app,
        final @Nullable Path leftPath,
        final @NotNull FileEncoding leftEncodingState,
        final @Nullable Path rightPath,
        final @NotNull FileEncoding rightEncodingState,
        final @Nullable DialogOwner parentDialog,
        final @NotNull Runnable onApplied
    ) {
        if ( parentDialog != null ) {
            openAndRun( app, leftPath, leftEncodingState, rightPath, rightEncodingState, NoopRunnable.INSTANCE, parentDialog, true, onApplied );
        } else {
            final FileCompareWindow cw = new FileCompareWindow( app, NoopRunnable.INSTANCE );
            cw.openFiles( leftPath, leftEncodingState, rightPath, rightEncodingState, onApplied, cw::closeWindow );
        }
    }

    /**
     * compareLayout has to exist before the session, which takes it as an argument; listeners are
     * registered and state restored only once the session is built.
     */
    private FileCompareWindow( final @NotNull NortaNiaApp app, final @NotNull Runnable onClose ) {
        super( app );
        setWindowId( "fileCompare" );
        statusTracker = app.getNotifications().getGroup( "file-compare" );

        searchPanel = new ProgressPanel2();
        final ProgressController layoutState = new ProgressController( searchPanel );

        compareLayout = new ProcessRunner( layoutState, this, getWindowState(), app.getAppState() );
        valueHolder = Model.of( getApp().getServices().getPreferences().get() );

        displayChangeListener = this::updateStatus;
        compareSession = new CompareSession(
            app.getAppSettings(),
            new TextSettings( app.getFileSystem(), app.getWindowSettings().getEditorSettings() ),
            compareLayout,
            (Model) valueHolder.get(),
            displayChangeListener,
            onClose,
            getOwner()
        );
        // Session options start from the app's directory-compare defaults.
        compareSession.setOptions( app.getDirectoryOptions().getDefaults() );

        registerListeners();
        restoreState();
        // back in the window, a file another window saved meanwhile shows as it is now: a save here would have dropped that save
        addWindowListener( new WindowListener() {
            @Override
            public void onActivate() {
                compareSession.reloadIfWrittenElsewhere();
            }
        } );
    }

    /**
     * Both controls are created in one composite before the search panel is attached to the merge
     * target, then laid out with a status bar pane.
     */
    @Override
    protected @NotNull Composite createContents( final @NotNull Composite parent ) {
        final Composite content = ControlFactory.createPaintableComposite( parent );

        final Control splitControl = compareSession.createControl( content );
        final Control searchPanelControl = searchPanel.createControl( content );
        searchPanel.attach( compareSession.getMergeTarget() );

        final LayoutHelper pane = new LayoutHelper( statusTracker, frameLayout.getStatusBar() );
        layoutPanels( splitControl, pane, searchPanelControl, content );
        return content;
    }

    @Override
    protected Control createButtons( final @NotNull Shell parent ) {
        return compareController.createControl( parent );
    }

    @Override
    protected void configureShell( final @NotNull Shell shell ) {
        compareController.save( shell );
    }

    /**
     * Must run on the UI thread; marks the session active and unpaused and calls setModified( true
     * ) on the panel, the mirror image of onStop.
     */
    @Override
    public void onStart() {
        UiThread.assertUiThread();
        compareSession.setActive( true );
        compareController.setModified( true );
        compareSession.setPaused( false );
    }

    @Override
    public void onStop() {
        UiThread.assertUiThread();
        compareSession.setActive( false );
        compareController.setModified( false );
        compareSession.setPaused( true );
    }

    @Override
    public void preferencesChanged() {
        compareSession.applyPreferences();
    }

    /**
     * Creates the panel that the button, shell and lifecycle hooks rely on, then refreshes the
     * status once it exists.
     */
    @Override
    protected void initPanels( final Shell shell ) {
        final FileSystemAccess fileSystem = getApp().getServices().getFileSystem();
        compareController = new ComparePanel(
            this,
            compareSession,
            frameLayout,
            valueHolder,
            new SettingsSourceAdapter( fileSystem ),
            displayChangeListener
        );
        updateStatus();
    }

    @Override
    protected void registerWindow() {
        getApp().registerWindow( this );
        super.registerWindow();
    }

    /**
     * Checked in order: a busy session outside a refresh gives BUSY, else an idle compareLayout
     * gives IDLE, else READY. For example, a busy session with refreshing true and a working
     * compareLayout yields READY, not BUSY.
     */
    @Override
    protected @NotNull CompareStatus resolveStatus() {
        if ( !refreshing && compareSession.isBusy() ) {
            return CompareStatus.BUSY;
        } else if ( !compareLayout.isWorking() ) {
            return CompareStatus.IDLE;
        } else {
            return CompareStatus.READY;
        }
    }

    @Override
    protected void runWithRefresh( final boolean refresh ) {
        // The refresh is handed to the session's runWithCallback; when the session runs the
        // callback, it calls runSuperWithRefresh with refreshing set, so calling super here
        // directly would bypass the session.
        compareSession.runWithCallback( new ReentrantRefreshCallback( this, refresh ) );
    }

    /**
     * Runs the inherited refresh without routing it through the session again.
     */
    void runSuperWithRefresh( final boolean refresh ) {
        super.runWithRefresh( refresh );
    }

    /** Whether {@link #closeThen} asks to save first. */
    boolean hasUnsavedChanges() {
        return compareSession.getLeftDocument().isModified() || compareSession.getRightDocument().isModified();
    }

    /** Closes the window after its save prompts, then runs {@code next}; a cancelled prompt keeps both. */
    void closeThen( final @NotNull Runnable next ) {
        compareSession.requestClose( () -> {
            // The window is disposed before next runs, so next sees it gone.
            disposeWindow();
            next.run();
        } );
    }

    @Override
    protected void onShellClosed( final @NotNull Shell shell ) {
        super.onShellClosed( shell );
        compareController.onWindowClosed();
    }

    /**
     * Unregisters from the app before the panel and the notification group are disposed, with the
     * inherited disposal last.
     */
    @Override
    protected void disposeResources() {
        getApp().unregisterWindow( this );
        compareController.dispose();
        statusTracker.dispose();
        super.disposeResources();
    }

    @Override
    protected void updateStatus() {
        super.updateStatus();
        // The busy indicator follows the session alone, independent of resolveStatus.
        setBusyStatus( compareSession.isBusy() );
    }

    @Override
    protected void buildTitle( final StringBuilder stringBuilder ) {
        final Path leftFile = getLeftPath();
        final Path rightFile = getRightPath();
        final String leftName = leftFile != null ? PathUtils.getName( leftFile ) : "<none>";
        final String rightName = rightFile != null ? PathUtils.getName( rightFile ) : "<none>";
        stringBuilder.append( "[" );
        if ( compareSession.getLeftDocument().isModified() ) {
            stringBuilder.append( '*' );
        }
        stringBuilder.append( leftName );
        stringBuilder.append( " - " );
        if ( compareSession.getRightDocument().isModified() ) {
            stringBuilder.append( '*' );
        }
        stringBuilder.append( rightName );
        stringBuilder.append( "] - " );
        stringBuilder.append( "NortaNia " ).append( VersionInfo.getInstance().getVersion() ).append( " (File Compare)" );
        super.buildTitle( stringBuilder );
    }

    public @Nullable Path getLeftPath() {
        return compareSession.getLeftSource().getPath();
    }

    public @Nullable Path getRightPath() {
        return compareSession.getRightSource().getPath();
    }

    /**
     * Open two files of known encoding in the window.
     * Performs a quick-compare before loading them.
     */
    public void openFiles(
        final @Nullable Path leftFile,
        final @NotNull FileEncoding leftEncodingState,
        final @Nullable Path rightFile,
        final @NotNull FileEncoding rightEncodingState,
        final @NotNull Runnable onSuccess,
        final @NotNull Runnable onFailure
    ) {
        final Runnable callback = () -> {
            setFiles( leftFile, leftEncodingState, rightFile, rightEncodingState, true );
            onSuccess.run();
        };
        // onFailure runs only when the contents are equal and the following CompareTask reports
        // failure.
        quickCompareThen( leftFile, rightFile, getOwner(), callback, onFailure );
    }

    /**
     * Sets the files to compare and optionally records them in the history.
     * Does not perform a quick-compare.
     */
    private void setFiles(
        final @Nullable Path leftFile,
        final @NotNull FileEncoding leftEncodingState,
        final @Nullable Path rightFile,
        final @NotNull FileEncoding rightEncodingState,
        final boolean saveToHistory
    ) {
        final CompareSource left = new CompareSource( leftFile, leftEncodingState );
        final CompareSource right = new CompareSource( rightFile, rightEncodingState );
        compareSession.setSources( left, right );
        // History needs both paths; a compare with a missing side is shown but not recorded.
        if ( saveToHistory && leftFile != null && rightFile != null ) {
            getApp().getHistory().addCompare( leftFile, rightFile );
        }
    }

    /**
     * Only two existing regular files are checked: a null or non-regular path, differing content
     * or an I/O error all go straight to onSuccess. When FileUtil.filesEqual reports the contents
     * equal, a CompareTask with the default options decides, and its result picks onSuccess or
     * onFailure.
     */
    private static void quickCompareThen(
        final @Nullable Path leftFile,
        final @Nullable Path rightFile,
        final DialogOwner owner,
        final Runnable onSuccess,
        final Runnable onFailure
    ) {
        if (
            leftFile != null &&
            Files.isRegularFile( leftFile ) &&
            rightFile != null &&
            Files.isRegularFile( rightFile )
        ) {
            try {
                if ( !FileUtil.filesEqual( leftFile, rightFile ) ) {
                    onSuccess.run();
                    return;
                }
            } catch ( final IOException e ) {
                logger.error( "quick-compare failed", e );
                onSuccess.run();
                return;
            }

            final CompareTask compareThread = new CompareTask(
                null,
                CompareOptions.defaultMode(),
                CompareOptions.defaultFlags(),
                CompareOptions.forPaths( leftFile, rightFile ),
                CompareOptions.getMergeMode(),
                false,
                owner
            );
            compareThread.start( new CompareResultCallback( onSuccess, onFailure ) );
        } else {
            onSuccess.run();
        }
    }

}
