/*
 * Turns matched lines of two connector sides into coloured DiffBand objects and hands them to a
 * ConnectorPanel. refresh() takes left-to-right node pairs from collectPairs(), which walks each
 * side's items and their counterparts and pairs them through the abstract counterpart lookups. It
 * then resolves each pair to line index ranges through the sides' LineIndex and decides which
 * buttons each range offers. Subclasses supply the sides, panel, colours and counterpart search,
 * and the enabled flag only decides whether the panel shows buttons.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ConnectorController {
    @NotNull
    private final String name;
    /**
     * Only decides whether the panel draws buttons; bands are computed either way.
     */
    private boolean enabled;

    protected abstract @NotNull Color getLeftColor(@NotNull DiffLine line);

    protected abstract @NotNull Color getRightColor(@NotNull DiffLine line);

    protected abstract @NotNull ConnectorSide getLeftSide();

    protected abstract @NotNull ConnectorSide getRightSide();

    protected abstract @Nullable ConnectorPanel getPanel();

    /**
     * Counterpart lookups used by collectPairs; they must return a node, and a hidden result drops
     * the pair.
     */
    protected abstract @NotNull DiffNode findLeftCounterpart(@NotNull DiffNode node);

    protected abstract @NotNull DiffNode findRightCounterpart(@NotNull DiffNode node);

    protected ConnectorController(@NotNull String name) {
        this.enabled = true;
        this.name = name;
    }

    @Override
    public String toString() {
        return ConnectorController.class.getSimpleName() + " (" + this.name + ")";
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void refresh() {
        // Does nothing without a panel or once it is disposed; a hidden panel gets an empty list,
        // so paintBands draws nothing.
        ConnectorPanel panel = this.getPanel();
        if (panel != null && !panel.isDisposed()) {
            ConnectorSide leftSide = this.getLeftSide();
            ConnectorSide rightSide = this.getRightSide();
            LineIndex leftIndex = leftSide.getLineIndex();
            LineIndex rightIndex = rightSide.getLineIndex();
            boolean leftChanged = leftSide.hasChanges();
            boolean rightChanged = rightSide.hasChanges();
            if (!panel.isVisible()) {
                panel.setBands(Collections.emptyList());
            } else {
                panel.setShowButtons(this.enabled);
                // A side is active when its diff info reports a change kind other than NONE.
                boolean leftActive = leftSide.getDiffInfo().getKind() != ChangeKind.NONE;
                boolean rightActive = rightSide.getDiffInfo().getKind() != ChangeKind.NONE;
                // Bands keep the order collectPairs returns, which is the order the panel paints
                // them in.
                Map<DiffNode, DiffNode> pairs = this.collectPairs();
                List<DiffBand> bands = new ArrayList(pairs.size());

                for (Map.Entry<DiffNode, DiffNode> pair : pairs.entrySet()) {
                    DiffNode leftNode = (DiffNode) pair.getKey();
                    Integer leftStartIndex = leftIndex.startOf(leftNode);
                    Integer leftEndIndex = leftIndex.endOf(leftNode);
                    // A pair is dropped when either node has no start or end in its side's
                    // LineIndex.
                    if (leftStartIndex != null && leftEndIndex != null) {
                        DiffNode rightNode = (DiffNode) pair.getValue();
                        Integer rightStartIndex = rightIndex.startOf(rightNode);
                        Integer rightEndIndex = rightIndex.endOf(rightNode);
                        if (rightStartIndex != null && rightEndIndex != null) {
                            // A node counts as a change when its line is empty or its index marks
                            // it.
                            boolean leftIsChange = leftNode.getLine().isEmpty() || leftIndex.isMarked(leftNode);
                            boolean rightIsChange = rightNode.getLine().isEmpty() || rightIndex.isMarked(rightNode);
                            // Primary (a chevron) needs the opposite side changed and active and
                            // this node not a change; secondary (a cross) needs this side changed
                            // and active and the opposite node a change. Example: left changed and
                            // active, right unchanged, right node marked: leftApply false,
                            // rightApply false, leftRemove true, rightRemove false, so only a left
                            // cross shows.
                            boolean leftApply = rightChanged && rightActive && !leftIsChange;
                            boolean rightApply = leftChanged && leftActive && !rightIsChange;
                            boolean leftRemove = leftChanged && leftActive && rightIsChange;
                            boolean rightRemove = rightChanged && rightActive && leftIsChange;
                            DiffRange leftRange = new DiffRange(leftApply, leftRemove, leftStartIndex.intValue(), leftEndIndex.intValue(), leftNode);
                            DiffRange rightRange = new DiffRange(rightApply, rightRemove, rightStartIndex.intValue(), rightEndIndex.intValue(), rightNode);
                            // Both colours are derived from the right node's line.
                            DiffLine downLine = rightNode.getLine();
                            Color leftColor = this.getLeftColor(downLine);
                            Color rightColor = this.getRightColor(downLine);
                            Check.notNull(leftColor);
                            Check.notNull(rightColor);
                            bands.add(new DiffBand(leftColor, rightColor, leftRange, rightRange));
                        }
                    }
                }

                panel.setBands(bands);
            }
        }
    }

    @NotNull
    private Map<DiffNode, DiffNode> collectPairs() {
        Map<DiffNode, DiffNode> result = new LinkedHashMap();

        for (DiffNode leftNode : this.collectLines(this.getLeftSide())) {
            if (!leftNode.getLine().isHidden()) {
                DiffNode rightNode = this.findRightCounterpart(leftNode);
                if (!rightNode.getLine().isHidden()) {
                    result.put(leftNode, rightNode);
                }
            }
        }

        for (DiffNode rightNode : this.collectLines(this.getRightSide())) {
            if (!rightNode.getLine().isHidden()) {
                DiffNode leftNode = this.findLeftCounterpart(rightNode);
                if (!leftNode.getLine().isHidden()) {
                    result.put(leftNode, rightNode);
                }
            }
        }

        return result;
    }

    @NotNull
    private Collection<DiffNode> collectLines(@NotNull ConnectorSide side) {
        LineIndex lineIndex = side.getLineIndex();
        Collection<ConnectorItem> items = side.getItems();
        Set<DiffNode> result = new LinkedHashSet(items.size());

        for (ConnectorItem item : items) {
            DiffNode node = (DiffNode) item.getNode();
            DiffNode leftNode = lineIndex.getLeftCounterpart(node);
            DiffNode rightNode = lineIndex.getRightCounterpart(node);
            if (leftNode != null) {
                result.add(leftNode);
            }

            result.add(node);
            if (rightNode != null) {
                result.add(rightNode);
            }
        }

        return result;
    }
}
