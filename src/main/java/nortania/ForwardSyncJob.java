package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class ForwardSyncJob extends FilteredJob {
    private final SyncOperation operation;
    private final DialogOwner uiContext;

    public ForwardSyncJob(@NotNull final SyncItem item, @NotNull final SyncOperation operation, @NotNull final DialogOwner uiContext) {
        super(item);
        this.operation = operation;
        this.uiContext = uiContext;
        this.register();
    }

    @Override
    protected boolean isEligible(@NotNull final SyncItem item) {
        return super.isEligible(item) && item.getForwardSource() != null && item.getForwardTarget() != null;
    }

    protected void performAction(@NotNull final SyncItem item) {
        final Path source = item.getForwardSource();
        final Path target = item.getForwardTarget();
        // a selected folder is below the pane's folder: a link there is replaced, not written through
        this.operation.setFilterBase(item.getEntry() == null || item.getEntry().isLink() ? ArchivePath.ROOT : ArchivePath.of(item.getEntry().getName()));
        // the source pane's folder, deleted or renamed since it was listed, is refused
        if (this.operation.refuseGone(item.getEntry() == null || item.getEntry().isLink() ? source : source.getParent(), this.uiContext))
            return;
        this.operation.syncForward(source, target, false, this.uiContext);
    }

    @Override
    protected void applyToContext(@NotNull final Object context) {
        this.performAction((SyncItem) context);
    }
}
