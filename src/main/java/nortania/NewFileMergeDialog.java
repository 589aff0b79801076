/*
 * Dialog that collects a left, right and base/merged file, one encoding per file and, when
 * enabled, an auto-merge choice for a three-way merge. Each chooser's editor is registered with
 * this dialog as its EditorValidator, so checkEditor validates one side at a time, while
 * validateInput also rejects any two choices that resolve to the same file. captureSelection
 * copies paths, encodings and the auto-merge flag into fields that the getters return, so the
 * getters hold null until it has run. prepareShell refreshes a MergeWorkflow from history, asking
 * for the latest entry only when no initial path was given.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NewFileMergeDialog extends MergeDialogBase implements EditorValidator {

    private static final Logger logger = LoggerFactory.getLogger( "nortania.three-way-merge" );

    /**
     * One setting per file; each builds its combo in createEncodingPanel, its state is passed to
     * validateFile and captured in captureSelection.
     */
    private final EncodingSetting leftEncodingSetting = new EncodingSetting();
    private final EncodingSetting rightEncodingSetting = new EncodingSetting();
    private final EncodingSetting baseEncodingSetting = new EncodingSetting();

    /**
     * Decides whether an AutoMergePanel exists and which form layout createContents uses.
     */
    private final boolean autoMergeEnabled;
    /**
     * Preset into the choosers; when all three are null, prepareShell asks the history refresh to
     * load the latest entry.
     */
    private final Path initialLeftPath;
    private final Path initialRightPath;
    private final Path initialBasePath;

    private final History history;

    /**
     * Null until createContents runs, which checkEditor, validateInput and captureSelection all
     * rely on having happened.
     */
    FileChooser leftFileChooser;
    FileChooser rightFileChooser;
    FileChooser baseFileChooser;
    /**
     * Null when autoMergeEnabled is false; every use checks for that.
     */
    private AutoMergePanel autoMergePanel;

    private HistoryControllerBaseV2 mergeController;

    /**
     * Copies taken by captureSelection; null until it runs.
     */
    private Path leftPath;
    private Path rightPath;
    private Path basePath;
    private boolean autoMerge;
    private FileEncoding leftEncodingState;
    private FileEncoding rightEncodingState;
    private FileEncoding baseEncodingState;

    /**
     * No initial paths and no auto-merge option, so the history refresh loads the latest entry.
     */
    public NewFileMergeDialog( final History history, final DialogOwner owner ) {
        this( false, null, null, null, history, owner );
    }

    public NewFileMergeDialog(
        final boolean autoMergeEnabled,
        final @Nullable Path initialLeftPath,
        final @Nullable Path initialRightPath,
        final @Nullable Path initialBasePath,
        final History history,
        final DialogOwner owner
    ) {
        super( 2160, "fcNewFileMerge", "New 3-Way Merge", "Select the files to merge.", owner );
        this.autoMergeEnabled = autoMergeEnabled;
        this.initialLeftPath = initialLeftPath;
        this.initialRightPath = initialRightPath;
        this.initialBasePath = initialBasePath;
        this.history = history;
        setTitle( NewTaskLabels.getNewMergeName() );
        getFinishButton().setText( "Merge" );
    }

    /**
     * Listeners are added only after the editors are registered and all controls exist, so each
     * chooser, encoding, configurator and auto-merge change reaches changeListener. The two layout
     * branches differ only in the auto-merge section and in the encoding configurator's alignment.
     */
    @Override
    protected @NotNull Control createContents( final @NotNull Composite parent ) {
        final Composite panel = ControlFactory.createPaintableComposite( parent );

        // All three choosers share one settings object carrying the select-file title.
        final FileChooserSettings chooserSettings = FileChooserSettings.create( null, null, UiStrings.selectFileTitle() );
        leftFileChooser = createFileChooser( "Left File", initialLeftPath, chooserSettings, panel );
        rightFileChooser = createFileChooser( "Right File", initialRightPath, chooserSettings, panel );
        baseFileChooser = createFileChooser( "Base/Merged File", initialBasePath, chooserSettings, panel );

        autoMergePanel = autoMergeEnabled ? new AutoMergePanel( true ) : null;
        final Control autoMergePanelControl = autoMergePanel != null ? autoMergePanel.createControl( panel ) : null;

        final EncodingConfigurator encodingConfigurator = new EncodingConfigurator(
            "Configure Encoding", panel, this
        );
        // The configurator is attached to the panel built from the three encoding settings.
        final Composite encodingPanel = createEncodingPanel( panel );
        encodingConfigurator.attachTo( encodingPanel );

        registerEditors( getEditorRegistry() );

        leftFileChooser.addListener( changeListener );
        rightFileChooser.addListener( changeListener );
        baseFileChooser.addListener( changeListener );
        if ( autoMergePanel != null ) {
            autoMergePanel.addListener( changeListener );
        }
        leftEncodingSetting.addListener( changeListener );
        rightEncodingSetting.addListener( changeListener );
        baseEncodingSetting.addListener( changeListener );
        encodingConfigurator.addListener( changeListener );

        if ( autoMergePanelControl != null ) {
            final FormBuilder garden = FormBuilder.create( panel );
            garden.add( leftFileChooser );
            garden.nextLine();
            garden.add( rightFileChooser );
            garden.nextLine();
            garden.add( baseFileChooser );
            garden.nextSection();
            garden.add( autoMergePanelControl );
            garden.nextSection();
            garden.add( encodingConfigurator.getControl() );
            garden.nextLine();
            garden.add( encodingPanel, Alignment.BEGIN );
            return panel;
        } else {
            final FormBuilder garden = FormBuilder.create( panel );
            garden.add( leftFileChooser );
            garden.nextLine();
            garden.add( rightFileChooser );
            garden.nextLine();
            garden.add( baseFileChooser );
            garden.nextSection();
            garden.add( encodingConfigurator.getControl(), Alignment.CENTER, Alignment.BEGIN );
            garden.nextLine();
            garden.add( encodingPanel, Alignment.BEGIN );
            return panel;
        }
    }

    @Override
    public void checkEditor( final @NotNull Editor editor ) throws MergeValidationException {
        if ( editor == leftFileChooser.getEditor() ) {
            validateFile( leftFileChooser, "left", leftEncodingSetting );
        } else if ( editor == rightFileChooser.getEditor() ) {
            validateFile( rightFileChooser, "right", rightEncodingSetting );
        } else {
            validateFile( baseFileChooser, "base/merged", baseEncodingSetting );
        }
    }

    @Override
    protected void validateInput() throws MergeValidationException {
        super.validateInput();

        final Path leftPath = leftFileChooser.getExpandedPath();
        final Path rightPath = rightFileChooser.getExpandedPath();
        final Path basePath = baseFileChooser.getExpandedPath();

        if ( FileUtil.isSameFile( leftPath, rightPath, logger ) ) {
            throw new MergeValidationException( "Please select different files." );
        }

        if (
            FileUtil.isSameFile( rightPath, basePath, logger ) ||
            FileUtil.isSameFile( leftPath, basePath, logger )
        ) {
            throw new MergeValidationException( "Please select different files." );
        }
    }

    @Override
    protected void prepareShell( final @NotNull Shell shell ) {
        mergeController = new MergeWorkflow( this );
        super.prepareShell( shell );

        // True only when the dialog was opened with no preset file at all; a single preset path
        // keeps it false.
        final boolean loadLatest =
            initialLeftPath == null &&
                initialRightPath == null &&
                initialBasePath == null;
        mergeController.refresh( history, loadLatest );
    }

    @Override
    protected void addPages( final @NotNull ButtonArea buttonArea ) {
        // The history control goes in the OTHER slot ahead of the inherited buttons.
        buttonArea.add( mergeController.getHistory(), ButtonKind.OTHER );
        super.addPages( buttonArea );
    }

    @Override
    protected void captureSelection() {
        leftPath = leftFileChooser.getExpandedPath();
        rightPath = rightFileChooser.getExpandedPath();
        basePath = baseFileChooser.getExpandedPath();
        leftEncodingState = leftEncodingSetting.getState();
        rightEncodingState = rightEncodingSetting.getState();
        baseEncodingState = baseEncodingSetting.getState();
        autoMerge = autoMergePanel != null && autoMergePanel.isSelected();
        super.captureSelection();
    }

    /**
     * Returns the path stored by captureSelection; the same holds for the getters below.
     */
    public @NotNull Path getLeftPath() {
        return leftPath;
    }

    public @NotNull Path getRightPath() {
        return rightPath;
    }

    public @NotNull Path getBasePath() {
        return basePath;
    }

    public @NotNull FileEncoding getLeftEncodingState() {
        return leftEncodingState;
    }

    public @NotNull FileEncoding getRightEncodingState() {
        return rightEncodingState;
    }

    public @NotNull FileEncoding getBaseEncodingState() {
        return baseEncodingState;
    }

    public boolean isAutoMerge() {
        return autoMerge;
    }

    /**
     * Stacks the three encoding combos, left, right then base, in an inline form placed at BEGIN
     * in a group layout.
     */
    private Composite createEncodingPanel( final Composite parent ) {
        final Composite panel = ControlFactory.createPaintableComposite( parent );

        final EncodingCombo leftCombo = leftEncodingSetting.createCombo( "Left File Encoding", panel );
        final EncodingCombo rightCombo = rightEncodingSetting.createCombo( "Right File Encoding", panel );
        final EncodingCombo baseCombo = baseEncodingSetting.createCombo( "Base/Merged File Encoding", panel );

        final GroupLayouter layout = GroupLayouter.create( panel );
        layout.layout();
        final Composite group = FormBuilder.createInline( panel )
            .add( leftCombo ).nextLine()
            .add( rightCombo ).nextLine()
            .add( baseCombo )
            .build();
        layout.add( group, Alignment.BEGIN );
        return panel;
    }

    /**
     * Each chooser's editor is registered with this dialog as its checker.
     */
    private void registerEditors( final EditorRegistry editorRegistry ) {
        editorRegistry.registerCheckingEditor( leftFileChooser.getEditor(), this );
        editorRegistry.registerCheckingEditor( rightFileChooser.getEditor(), this );
        editorRegistry.registerCheckingEditor( baseFileChooser.getEditor(), this );
    }

    /**
     * Creates, initialises and presets one chooser; path is null when no initial file was given.
     */
    private FileChooser createFileChooser(
        final String title,
        final Path path,
        final FileChooserSettings chooserSettings,
        final Composite parent
    ) {
        final FileChooser fileChooser = FileChooser.create( title, chooserSettings, getOwner(), parent );
        fileChooser.init();
        fileChooser.setPath( path );
        return fileChooser;
    }

    /**
     * Checks in order that a path was chosen, that it is a regular file and that
     * CompareLoadTask.check accepts it with this side's encoding; a ReadException's message
     * becomes the validation message. The name fills the messages, e.g. "Please choose the left
     * file."
     */
    private void validateFile( final FileChooser fileChooser, final String name, final EncodingSetting encoding ) throws MergeValidationException {
        final Path path = fileChooser.getExpandedPath();
        if ( path == null ) {
            throw new MergeValidationException( "Please choose the " + name + " file." );
        }
        if ( !Files.isRegularFile( path ) ) {
            throw new MergeValidationException( "Please choose an existing " + name + " file." );
        }
        try {
            CompareLoadTask.check( path, encoding.getState() ); // a side the merge window refuses keeps the dialog open
        } catch ( final ReadException e ) {
            throw new MergeValidationException( e.getMessage() );
        }
    }

}
