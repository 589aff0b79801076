package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class ReverseSyncJob extends FilteredJob {
    private final SyncOperation operation;
    private final DialogOwner uiContext;

    public ReverseSyncJob(@NotNull final SyncItem item, @NotNull final SyncOperation operation, @NotNull final DialogOwner uiContext) {
        super(item);
        this.operation = operation;
        this.uiContext = uiContext;
        this.register();
    }

    @Override
    protected boolean isEligible(@NotNull final SyncItem item) {
        return super.isEligible(item) && item.getReverseSource() != null && item.getReverseTarget() != null;
    }

    protected void performAction(@NotNull final SyncItem item) {
        final Path source = item.getReverseSource();
        final Path target = item.getReverseTarget();
        // a selected folder is below the pane's folder: a link there is replaced, not written through
        this.operation.setFilterBase(item.getEntry() == null || item.getEntry().isLink() ? ArchivePath.ROOT : ArchivePath.of(item.getEntry().getName()));
        // the source pane's folder, deleted or renamed since it was listed, is refused
        if (this.operation.refuseGone(item.getEntry() == null || item.getEntry().isLink() ? source : source.getParent(), this.uiContext))
            return;
        this.operation.syncReverse(source, target, this.uiContext);
    }

    @Override
    protected void applyToContext(@NotNull final Object context) {
        this.performAction((SyncItem) context);
    }
}
