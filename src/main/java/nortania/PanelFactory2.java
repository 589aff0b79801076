/*
 * MergeContext subclass that, as the base builds its panes, creates a FilePanel for each of left,
 * merge and right. It stores each panel in the owning MergePanel's field and returns the panel's
 * control for layout.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class PanelFactory2 extends MergeContext {
    final MergePanel owner;

    PanelFactory2(MergePanel owner, Composite parent, MergeMode mode, boolean showLeft, ViewOptions settings, MergeSettings highlighter, TextSettings packer, LayoutStore weights) {
        // owner is set before the super call, so the create*Control methods find it non-null if
        // the base constructor calls them.
        this.owner = owner;
        super(parent, mode, showLeft, settings, highlighter, packer, weights);
    }

    @Override // nortania.MergeContext
    protected Control createLeftControl(@NotNull Composite parent) {
        this.owner.leftPanel = FilePanel.create(null, parent);
        return this.owner.leftPanel.getControl();
    }

    @Override
    protected Control createMergeControl(@NotNull Composite parent) {
        this.owner.mergePanel = FilePanel.create(null, parent);
        return this.owner.mergePanel.getControl();
    }

    @Override
    protected Control createRightControl(@NotNull Composite parent) {
        this.owner.rightPanel = FilePanel.create(null, parent);
        return this.owner.rightPanel.getControl();
    }
}
