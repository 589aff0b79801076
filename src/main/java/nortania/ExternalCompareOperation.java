package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class ExternalCompareOperation extends ContextAction {

    private final CompareSession session;
    private final DialogOwner dialogOwner;

    public ExternalCompareOperation( final @NotNull CompareItem item, final @NotNull CompareSession session, final @NotNull DialogOwner dialogOwner ) {
        super( item );
        this.session = session;
        this.dialogOwner = dialogOwner;
        register();
    }

    @Override
    protected boolean isApplicable( final @NotNull Object selectedItem ) {
        // The cast assumes every selected object is a CompareItem; any other object throws
        // ClassCastException here.
        return !((CompareItem) selectedItem).isDirectory();
    }

    @Override
    protected void applyToContext( final @NotNull Object selectedItem ) {
        final MergeTarget mergeTarget = session.getMergeTarget();
        final Path leftPath = session.getLeftSource().getPath();
        final Path rightPath = session.getRightSource().getPath();
        // the tool reads the files and they are loaded again after it: unsaved changes are saved first, as Reload asks
        session.promptSave( true, () -> session.promptSave( false, () -> ExternalToolLauncher.launch(
            leftPath != null
                ? PathUtils.toDisplayString( leftPath )
                : "<none>",
            rightPath != null
                ? PathUtils.toDisplayString( rightPath )
                : "<none>",
            mergeTarget,
            dialogOwner
        ) ) );
    }

}
