/*
 * Wraps a Toolbar and fills it from ToolbarContent by handing each build a fresh ToolbarSection.
 * Shell mode, chosen by createForShell, gives the toolbar a hidden-items button and registers it
 * with ColorRegistry2. The mode also goes to each section, which sets the toolbar's open flag from
 * it. rebuildWith clears existing items before building, while buildContent appends, and both ask
 * SWT for a new layout afterwards.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ToolbarContainer {
    private final boolean shellMode;
    final Toolbar toolbar;
    /**
     * Fixed at construction and read by ToolbarSection.setSelected, so a rebuildWith in another
     * mode still sees the container's own mode here.
     */
    final boolean shellDefault;

    public static @NotNull ToolbarContainer createForComposite(@NotNull Composite parent) {
        Toolbar inner = new Toolbar(parent, false, true, true);
        return new ToolbarContainer(inner, false);
    }

    public static @NotNull ToolbarContainer createForShell(@NotNull Shell shell) {
        Toolbar inner = new Toolbar(shell, true, true, true);
        ColorRegistry2.register("shell", inner);
        return new ToolbarContainer(inner, true);
    }

    /**
     * Builds a shell toolbar in one step and returns its control without requesting a layout.
     */
    public static @NotNull Control build(@NotNull ToolbarContent content, @NotNull Shell shell) {
        ToolbarContainer container = createForShell(shell);
        container.buildInternal(content);
        return container.toolbar;
    }

    private ToolbarContainer(Toolbar toolbar, boolean shellMode) {
        this.toolbar = toolbar;
        this.shellMode = shellMode;
        shellDefault = this.shellMode;
    }

    public Control getControl() {
        return toolbar;
    }

    public void attach(@NotNull ActionList controlSwaps, @NotNull ActionHost host) {
        // The section is registered with the given host, and the layout is requested right away.
        controlSwaps.addMapped(new ToolbarSection(this, shellMode), host);
        toolbar.requestLayout();
    }

    public void buildContent(@NotNull ToolbarContent content) {
        this.buildInternal(content);
        this.toolbar.requestLayout();
    }

    public void rebuild(@NotNull ToolbarContent content) {
        this.rebuildWith(false, content);
    }

    public void rebuildWith(boolean shell, @NotNull ToolbarContent content) {
        this.toolbar.clearItems();
        content.build(new ToolbarSection(this, shell));
        this.toolbar.requestLayout();
    }

    private void buildInternal(@NotNull ToolbarContent content) {
        content.build(new ToolbarSection(this, this.shellMode));
    }
}
