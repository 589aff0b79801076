/*
 * A ConnectorController for the "merge-right" pairing. It takes the left and right models and the
 * panel from a shared MergeContext. Left-side lines are colored with the foreground color for
 * their diff state and right-side lines with the background for that state. Counterpart lookups
 * cast nodes to the matching node types. They rely on DiffNode2 and MergeNode linking to each
 * other through getMergeNode and getDiffNode.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

class MergeRightStrategy extends ConnectorController {
    private final ColorSource colors;
    final MergeContext context;

    MergeRightStrategy(MergeContext context, ColorSource colors) {
        super("merge-right");
        this.context = context;
        this.colors = colors;
    }

    /**
     * States are tested in order: left-only, right-only, changed, equal. Only the equal color is
     * requested with false. A state matching none of the four throws IllegalOptionException.
     */
    protected @NotNull Color colorForState(@NotNull DiffState state) {
        if (state.isLeftOnly())
            return colors.getLeftOnlyColor(true);
        if (state.isRightOnly())
            return colors.getRightOnlyColor(true);
        if (state.isChanged())
            return colors.getChangedColor(true);
        if (state.isEqual())
            return colors.getEqualColor(false);
        throw new IllegalOptionException();
    }

    protected @NotNull Color backgroundForState(@NotNull DiffState state) {
        if (state.isLeftOnly())
            return colors.getLeftOnlyBackground();
        if (state.isRightOnly())
            return colors.getRightOnlyBackground();
        if (state.isChanged())
            return colors.getChangedBackground();
        if (state.isEqual())
            return colors.getEqualBackground();
        throw new IllegalOptionException();
    }

    @Override
    protected @NotNull SettingsModel getLeftSide() {
        return context.leftModel;
    }

    @Override
    protected @NotNull SettingsModel getRightSide() {
        return context.rightModel;
    }

    @Override
    protected ConnectorPanel getPanel() {
        return context.panel;
    }

    /**
     * A node given here must be a MergeNode, and its linked diff node is returned. Any other type
     * fails the cast.
     */
    @Override
    protected @NotNull DiffNode findRightCounterpart(@NotNull DiffNode node) {
        return toLeftNode((Node2) node);
    }

    /**
     * A node given here must be a DiffNode2, and its linked merge node is returned.
     */
    @Override
    protected @NotNull DiffNode findLeftCounterpart(@NotNull DiffNode node) {
        return toMergeNode((Node2) node);
    }

    protected @NotNull Node2 toMergeNode(@NotNull Node2 node) {
        return ((DiffNode2)node).getMergeNode();
    }

    protected @NotNull Node2 toLeftNode(@NotNull Node2 node) {
        return ((MergeNode)node).getDiffNode();
    }

    /**
     * The line must also be a DiffState, or the cast fails.
     */
    @Override
    protected @NotNull Color getRightColor(@NotNull DiffLine line) {
        return backgroundForState((DiffState) line);
    }

    @Override
    protected @NotNull Color getLeftColor(@NotNull DiffLine line) {
        return colorForState((DiffState) line);
    }
}
