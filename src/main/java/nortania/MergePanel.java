/*
 * Drives a three-pane left/merge/right editor. It keeps a CompareSource and a DocumentState per
 * pane, asks before replacing edited text, writes panes to disk and reloads when files change
 * under it. createControl must run first, because it builds the view (whose PanelFactory2 fills
 * the three FilePanel fields) and the DocumentState fields that the getters, hasModifications and
 * the save paths read. Loads go applyFiles → confirmSave → ApplyAction → operationRunner. Saves go
 * saveSide or saveAsAndThen → writeFile → CompareSource.write, whose WriteCallback updates
 * readTimes and the saved state before the caller's continuation runs.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MergePanel extends ComparePanel {
    /**
     * Read once when the class loads, and false when merge.autoMerge is not configured.
     */
    static final boolean autoMerge = ConfigFlags.getBoolean("merge.autoMerge", false);
    final DisplayChangeListener changeListener;
    final DialogOwner session;
    /**
     * view and the three FilePanel fields stay null until createControl; the panels are assigned
     * from inside the PanelFactory2 construction.
     */
    MergeContext view;
    FilePanel leftPanel;
    FilePanel mergePanel;
    private final ProjectState project;
    final ResultCallback operationRunner;
    private final MergeSettings settings;
    /**
     * Each side starts as an empty CompareSource, and assignFile replaces one after a Save As
     * writes to a new path.
     */
    CompareSource leftFile = new CompareSource();
    CompareSource rightFile = new CompareSource();
    CompareSource mergeFile = new CompareSource();
    /**
     * These stay null until createControl wraps the view's viewers, so hasModifications,
     * setChangeListener and the save methods must not run before it.
     */
    private DocumentState leftModified;
    private DocumentState rightModified;
    private DocumentState mergeModified;
    /**
     * assignFile invalidates this whenever a pane gets a new file.
     */
    final CompareItem changeCache;
    FilePanel rightPanel;
    MergeViewState viewState;
    /** The base text merged; once the merged result is saved (into the base file), a reload merges against it, not against that result. */
    String baseText;
    /**
     * WriteCallback sets this with |= when the merge pane's DocumentState is saved, and nothing in
     * this class clears it.
     */
    boolean mergeSaved;
    /** The files' modification times when they were last read or saved here. */
    final java.util.Map<Path, Long> readTimes = new java.util.HashMap<>();

    public MergePanel(@NotNull ProjectState project, @NotNull ResultCallback executor, @NotNull MergeSettings properties, @NotNull DialogOwner parent, @NotNull DisplayChangeListener changeListener) {
        this.project = project;
        this.operationRunner = executor;
        this.settings = properties;
        this.changeListener = changeListener;
        this.session = parent;
        this.changeCache = new CompareItem();
    }

    @Override
    public void applyAll() {
        // Each current source is wrapped in a new CompareSource built from its path and itself.
        // The reload goes through applyFiles, so unsaved edits are offered for saving first.
        applyFiles(new CompareSource(this.leftFile.getPath(), this.leftFile), new CompareSource(this.rightFile.getPath(), this.rightFile), new CompareSource(this.mergeFile.getPath(), this.mergeFile));
    }

    /** Reads the files again if another window (a compare's Save, a synchronize) or program wrote one since, unless a pane holds unsaved edits. */
    void reloadIfWrittenElsewhere() {
        boolean written = false;
        // Only paths with a recorded time take part, so a pane whose file was never read or saved
        // here is ignored; one differing time among the three is enough to count as written.
        for (CompareSource file : new CompareSource[] {this.leftFile, this.rightFile, this.mergeFile}) {
            final Long read = this.readTimes.get(file.getPath());
            written |= read != null && read != PathUtils.getLastModified(file.getPath());
        }
        // With unsaved edits nothing reloads and the old times stay in readTimes, so a later call
        // compares against them again.
        if (written && !hasModifications()) {
            // taken as read now: a file gone (renamed, deleted) is told once, not again at each activation
            this.readTimes.replaceAll((path, time) -> PathUtils.getLastModified(path));
            applyAll();
        }
    }

    public DocumentState getLeftModified() {
        return this.leftModified;
    }

    public DocumentState getRightModified() {
        return this.rightModified;
    }

    public DocumentState getMergeModified() {
        return this.mergeModified;
    }

    public void setChangeListener(ChangeListener2 listener) {
        // Requires createControl; the same listener watches all three panes.
        this.leftModified.setChangeListener(listener);
        this.rightModified.setChangeListener(listener);
        this.mergeModified.setChangeListener(listener);
    }

    public boolean hasModifications() {
        // True as soon as any one pane has unsaved edits.
        return this.leftModified.isModified() || this.rightModified.isModified() || this.mergeModified.isModified();
    }

    public CompareItem getChangeCache() {
        return this.changeCache;
    }

    public DialogOwner getSession() {
        return this.session;
    }

    public MergeContext getView() {
        return this.view;
    }

    /**
     * This touches the panels and the view, so it only works after createControl.
     */
    public void setWritable(boolean writable) {
        this.leftPanel.setEditable(writable);
        this.rightPanel.setEditable(writable);
        this.mergePanel.setEditable(writable);
        this.view.setEditable(writable);
    }

    @NotNull
    public CompareSource getLeftFile() {
        return this.leftFile;
    }

    @NotNull
    public CompareSource getRightFile() {
        return this.rightFile;
    }

    @NotNull
    public CompareSource getMergeFile() {
        return this.mergeFile;
    }

    @Override
    public boolean hasFiles() {
        // True when any one pane has a path, so three empty sources count as no files.
        return this.leftFile.getPath() != null || this.rightFile.getPath() != null || this.mergeFile.getPath() != null;
    }

    public void reload() {
        this.view.refresh();
    }

    public Control createControl(Composite parent) {
        // This local DefaultViewOptions hides the settings field: it is passed as the view
        // options, while the field supplies the MergeSettings and its text settings.
        DefaultViewOptions settings = new DefaultViewOptions();
        this.view = new PanelFactory2(this, parent, MergeMode.LEFT_MERGE_RIGHT, true, settings, this.settings, this.settings.getTextSettings(), this.project);
        // The wrappers can only be made once the view exists, since they take its viewers.
        this.leftModified = new DocumentState(this.view.getLeftViewer());
        this.rightModified = new DocumentState(this.view.getRightViewer());
        this.mergeModified = new DocumentState(this.view.getMergeViewer());
        return this.view.getControl();
    }

    public void applyFiles(@NotNull CompareSource left, @NotNull CompareSource right, @NotNull CompareSource merge) {
        // Nothing loads here. ApplyAction runs once confirmSave has its answer, or at once if
        // nothing is modified, and then hands a CompareLoadTask to operationRunner.
        this.confirmSave(new ApplyAction(this, left, right, merge));
    }

    public void setCursorBusy(boolean busy) {
        // A null cursor restores the control's default cursor.
        this.view.getControl().setCursor(busy ? UiThread.getCursor(1) : null);
    }

    public void confirmClose() {
        final PaneSide side = this.view.getActiveSide();
        // The side, file and path are captured before any dialog opens, so the follow-up acts on
        // the pane that was active when the command began.
        final CompareSource targetFile = (CompareSource) pickForSide(side, this.leftFile, this.rightFile, this.mergeFile);
        final Path filePath = targetFile.getPath();
        OpenSideAction onSaveComplete = new OpenSideAction(this, side, filePath, targetFile);
        // An unmodified pane skips the question and proceeds at once.
        if (!((DocumentState) pickForSide(side, this.leftModified, this.rightModified, this.mergeModified)).isModified()) {
            onSaveComplete.proceed();
            return;
        }
        Object sideLabel = pickForSide(side, "left", "right", "merge");
        MessageDialog dialog = new MessageDialog(null, "Open", "Do you want to save " + sideLabel + " changes?", "Press " + UiStrings.cancelText() + " to abort.", "Save", "Discard", true, this.session);
        dialog.create();
        dialog.open(onSaveComplete);
    }

    public void saveCurrent() {
        // Must run on the UI thread. Only the Merge pane gets onlyIfModified false, so it is
        // written even when unchanged.
        UiThread.checkThread();
        PaneSide side = this.view.getActiveSide();
        Callback2 callback = Callback2.NONE;
        // an untouched left or right pane writes nothing: its text from the load would undo what was saved there since
        saveSide(side, side != PaneSide.Merge, callback);
    }

    public void saveAllSides() {
        UiThread.checkThread();
        // Always opens the Save As dialog for the active pane, whatever its modified state and
        // whether its path is writable, and then runs no follow-up.
        final PaneSide currentSide = this.view.getActiveSide();
        final CompareSource currentFile = (CompareSource) pickForSide(currentSide, this.leftFile, this.rightFile, this.mergeFile);
        final EditorDocument currentState = (EditorDocument) pickForSide(currentSide, this.view.getLeftDocument(), this.view.getRightDocument(), this.view.getMergeDocument());
        final DocumentState currentDoc = (DocumentState) pickForSide(currentSide, this.leftModified, this.rightModified, this.mergeModified);
        Callback2 callback = Callback2.NONE;
        saveAsAndThen(currentSide, currentFile, currentState, currentDoc, callback);
    }

    public void saveLeftSide() {
        UiThread.checkThread();
        Callback2 callback = Callback2.NONE;
        saveLeftAndThen(callback);
    }

    private void saveLeftAndThen(Callback2 post) {
        // SaveRemainingAction receives the continuation and runs after the left write, or at once
        // when the left pane is unmodified.
        saveSide(PaneSide.Left, true, new SaveRemainingAction(this, post));
    }

    public void confirmSave(Callback2 post) {
        UiThread.checkThread();
        // With no edits the continuation runs synchronously and no dialog appears; otherwise
        // SaveChoiceAction receives the answer together with post.
        if (!hasModifications()) {
            post.run();
            return;
        }
        MessageDialog dialog = new MessageDialog(null, "Save", "Do you want to save changes?", "When selecting Discard all changes will be lost.", "Save", "Discard", true, this.session);
        dialog.create();
        dialog.open(new SaveChoiceAction(this, post));
    }

    private void saveSide(@NotNull PaneSide side, boolean onlyIfModified, Callback2 afterWrite) {
        DocumentState modified = (DocumentState) pickForSide(side, this.leftModified, this.rightModified, this.mergeModified);
        // Skipping still runs afterWrite, so a chain of saves carries on past an unchanged pane.
        if (onlyIfModified && !modified.isModified()) {
            afterWrite.run();
            return;
        }
        EditorDocument state = (EditorDocument) pickForSide(side, this.view.getLeftDocument(), this.view.getRightDocument(), this.view.getMergeDocument());
        CompareSource target = (CompareSource) pickForSide(side, this.leftFile, this.rightFile, this.mergeFile);
        Path path = target.getPath();
        // A merged file given new (not written yet) is written there, as Save at closing writes it.
        if (path != null && !Files.isDirectory(path) && (path.toFile().canWrite() || Files.notExists(path))) {
            writeFile(target, state, modified, afterWrite);
        } else {
            saveAsAndThen(side, target, state, modified, afterWrite);
        }
    }

    private void saveAsAndThen(@NotNull final PaneSide side, final CompareSource target, final EditorDocument currentState, final DocumentState currentDoc, final Callback2 callback) {
        Object sideLabel = pickForSide(side, "Left", "Right", "Merge");
        SaveFileDialog dialog = SaveFileDialog.create(null, null, "Save " + sideLabel + " File");
        dialog.open(target.getPath(), this.session, selectedPath -> { // at the side's folder and name (it proposed 'Untitled' in the folder NortaNia was started from)
            CompareSource newTarget = new CompareSource(selectedPath, target);
            writeFile(newTarget, currentState, currentDoc, new Callback2() {
                @Override
                public void run() {
                    assignFile(newTarget, side); // once written: a failed Save As keeps the side's file
                    callback.run();
                }

                @Override
                public void cancel() {
                    // A cancelled write cancels the caller's continuation, and the side keeps its
                    // old file.
                    callback.cancel();
                }
            });
        });
    }

    private void writeFile(CompareSource target, EditorDocument currentState, DocumentState currentDoc, Callback2 afterWrite) {
        // The subclass records the written file's modification time before WriteCallback.run, so
        // listeners and continuations started from there already treat this save as known. When
        // the Merge pane is saved, the left and right paths are passed to write as well; the other
        // panes pass an empty array.
        target.write(currentState.getLines(), this.session, new WriteCallback(this, currentDoc, afterWrite) {
            @Override
            public void run() {
                readTimes.put(target.getPath(), PathUtils.getLastModified(target.getPath())); // its own save is no change of another window
                super.run();
            }
        }, currentDoc == this.mergeModified ? new Path[] {this.leftFile.getPath(), this.rightFile.getPath()} : new Path[0]);
    }

    // Returns the argument that belongs to the given pane side.
    private Object pickForSide(@NotNull PaneSide side, Object leftObject, Object rightObject, Object mergeObject) {
        Object selected;
        switch (side) {
            case Left -> selected = leftObject;
            case Right -> selected = rightObject;
            case Merge -> selected = mergeObject;
            // Reached by any PaneSide value other than the three listed.
            default -> throw new MatchException(null, null);
        }

        return selected;
    }

    private void assignFile(@NotNull CompareSource target, @NotNull PaneSide side) {
        // There is no default branch, so an unlisted side changes no file but still invalidates
        // the cache and notifies.
        switch (side) {
            case Left:
                this.leftFile = target;
                setPanelFile(this.leftPanel, target);
                break;
            case Right:
                this.rightFile = target;
                setPanelFile(this.rightPanel, target);
                break;
            case Merge:
                this.mergeFile = target;
                setPanelFile(this.mergePanel, target);
        }
        // Both run after the field has changed, so cached compare results and the display follow
        // the new file.
        this.changeCache.invalidate();
        this.changeListener.displayChanged();
    }

    private void setPanelFile(FilePanel panel, CompareSource file) {
        Path filePath = file.getPath();
        // A null path gives a null title.
        panel.setTitle(filePath != null ? PathFormatter.format(filePath) : null);
    }
}
