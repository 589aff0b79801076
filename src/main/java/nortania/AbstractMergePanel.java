/*
 * A panel that builds three content controls and two bar controls through subclass hooks and
 * switches them between two arrangements. The standard modes stack them as grid rows on root.
 * LEFT_RIGHT_MERGE reparents the left control and left bar into a horizontal sash above a bottom
 * area that holds the merge control. createContent creates every control once. setMode and
 * setScroll then only reparent, show or hide, and re-grid those same instances. Both dereference
 * root, so createContent must have run before them; build calls buildControl ahead of the first
 * setMode.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

abstract class AbstractMergePanel extends SliderBar {

    /**
     * Even weights, reapplied on every switch to the split layout, so it always reopens evenly
     * divided. Each array has two entries because each sash there holds two children: innerSash
     * holds the left control and left bar, and outerSash holds innerSash and bottomComposite.
     */
    private final int[] outerWeights = new int[]{1,1};
    private final int[] innerWeights = new int[]{1,1};

    private Composite root;
    private SashForm outerSash;
    private SashForm innerSash;

    // We need to hang on to all of these so that we can adjust their layout parents
    private Control leftControl;
    private Control rightControl;
    private Control mergeControl;
    private Control rightBar;
    private Control leftBar;
    private Composite bottomComposite;

    /**
     * Stays null until the first setMode, so that first call never hits the early return and
     * always lays out.
     */
    private MergeMode mode;
    /**
     * Scroll offsets, clamped by setScroll to zero or more and read only by the standard layout.
     */
    private int scrollX;
    private int scrollY;

    protected abstract Control buildLeftControl(Composite parent);
    protected abstract Control buildRightControl(Composite parent);
    protected abstract Control buildMergeControl(Composite parent);

    protected abstract Control buildRightBar(Composite parent);
    protected abstract Control buildLeftBar(Composite parent);

    protected abstract int getBottomSize();

    protected AbstractMergePanel(boolean leftAlign,
                                 @NotNull BackgroundColorSource colorSource) {
        super(leftAlign, false, colorSource);
    }

    @Override
    protected final Control createContent(Composite avoid) {
        Composite container = getContainer();
        root = new Composite(container, SWT.NONE);

        leftControl = buildLeftControl(root);
        mergeControl = buildMergeControl(root);

        leftBar = buildLeftBar(root);

        rightControl = buildRightControl(root);
        rightBar = buildRightBar(root);

        outerSash = new SashForm(root, SWT.VERTICAL);
        LayoutUtil.setMinimumSize(outerSash, new Point(150, 100));

        innerSash = new SashForm(outerSash, SWT.HORIZONTAL);
        LayoutUtil.setMinimumSize(innerSash, new Point(150, 100));

        bottomComposite = new Composite(outerSash, SWT.NONE);

        return root;
    }

    public void build(@NotNull MergeMode defaultMode, @NotNull Composite container) {
        buildControl(container);
        setMode(defaultMode);
    }

    /**
     * Redraw is suspended while the controls are reparented and re-gridded, and the finally block
     * turns it back on even if a layout step throws. onLayoutChanged runs only when the mode
     * really changed.
     */
    public final void setMode(@NotNull MergeMode newMode) {
        if(mode == newMode)
            return;
        this.mode = newMode;

        root.setRedraw(false);
        try {
            if (newMode == MergeMode.LEFT_RIGHT_MERGE)
                layoutSplitMerge();
            else
                layoutStandard();
        } finally {
            root.setRedraw(true);
        }

        onLayoutChanged();
    }

    public final @NotNull MergeMode getMode() {
        return mode;
    }

    /**
     * Negative values clamp to zero, so (-5, 12) is stored as (0, 12). In split mode the new
     * offsets are only stored. They take effect the next time setMode switches back to a standard
     * mode.
     */
    public final void setScroll(int x,
                                int y) {
        x = Math.max(0, x);
        y = Math.max(0, y);
        if(scrollX == x && scrollY == y)
            return;

        scrollX = x;
        scrollY = y;
        if(mode == MergeMode.LEFT_RIGHT_MERGE)
            return; // Only the standard layout uses the offsets

        root.setRedraw(false);
        try {
            layoutStandard();
        } finally {
            root.setRedraw(true);
        }
    }

    protected void onLayoutChanged() {}

    /**
     * Only three of the controls are checked. A field that is still null, before createContent has
     * run, counts as not disposed.
     */
    public boolean hasDisposedControl() {
        return (leftControl != null && leftControl.isDisposed()) ||
                (leftBar != null && leftBar.isDisposed()) ||
                (mergeControl != null && mergeControl.isDisposed());
    }

    /**
     * Old grid data is dropped before reparenting, so a control moved between layouts keeps no
     * cell data from the other arrangement.
     */
    private void clearLayoutData() {
        leftControl.setLayoutData(null);
        rightControl.setLayoutData(null);
        mergeControl.setLayoutData(null);
        rightBar.setLayoutData(null);
        leftBar.setLayoutData(null);
        outerSash.setLayoutData(null);
    }

    private void layoutStandard() {
        outerSash.setVisible(false);

        // Only MERGE_RIGHT turns showLeft off and only LEFT_MERGE turns showRight off.
        // LEFT_MERGE_RIGHT therefore shows both.
        final boolean showLeft = mode != MergeMode.MERGE_RIGHT;
        final boolean showRight = mode != MergeMode.LEFT_MERGE;
        leftControl.setVisible(showLeft);
        rightControl.setVisible(showLeft);
        leftBar.setVisible(showRight);
        rightBar.setVisible(showRight);

        clearLayoutData();
        // These may sit inside innerSash or bottomComposite after a split layout, so they are
        // pulled back under root before root's grid is rebuilt.
        leftControl.setParent(root);
        mergeControl.setParent(root);
        leftBar.setParent(root);
        // the split layout's lower part placed the merged pane at each resize, out of it now: it lays out nothing
        bottomComposite.setLayout(new FillLayout());

        // The side bar width scales with the display unit size, 70 units.
        int sideBarWidth = 70 * DisplayUtil.getUnitSize(root);


        ControlSpacing spacing = new ControlSpacing();

        root.setLayout(null);

        GridBuilder grid = GridBuilder.create(root, true);
        grid.setOffset(scrollX);

        grid.applyDefaults();

        grid.setOffset(scrollY);


        // Rows are added top to bottom: the left row if shown, then the merge row, then the right
        // row if shown.
        if(showLeft) {
            int y = grid.spacedRow(0, spacing);
            grid.add(leftControl, 0, y, 3, 1);
            grid.add(rightControl, 1, grid.fixedWidth(sideBarWidth));
        }

        int y2 = grid.spacedRow(0, spacing);
        grid.add(mergeControl, 0, y2, 3, 1);

        if(showRight) {
            grid.add(rightBar, 1, grid.fixedWidth(sideBarWidth));
            grid.add(leftBar, 0, grid.spacedRow(0, spacing), 3, 1);
        }

        // Hidden controls are stacked on the merge row
        if(!showLeft) {
            // Hidden controls still need a grid cell. Giving them the merge row's cell keeps them
            // from adding rows or width.
            grid.add(rightControl, 0, y2, 3, 1);
            grid.add(leftControl, 0, y2, 3, 1);
        }

        if(!showRight) {
            grid.add(rightBar, 0, y2, 3, 1);
            grid.add(leftBar, 0, y2, 3, 1);
        }

        // The outer sash is invisible in this layout but still shares the merge row's cell.
        grid.add(outerSash, 0, y2, 3, 1);
        root.requestLayout();
    }

    private void layoutSplitMerge() {
        outerSash.setVisible(true);
        leftControl.setVisible(true);
        leftBar.setVisible(true);
        rightControl.setVisible(false);
        rightBar.setVisible(false);

        clearLayoutData();
        // These two become the left and right panes of the upper horizontal sash, and the merge
        // control becomes the lower pane's content.
        leftControl.setParent(innerSash);
        leftBar.setParent(innerSash);

        mergeControl.setParent(bottomComposite);

        root.setLayout(null);

        GridBuilder rootGrid = GridBuilder.create(root, true);
        rootGrid.startRows();
        rootGrid.applyDefaults();
        rootGrid.add(outerSash, 0, 0);

        // The hidden right control and right bar share cell (0, 0) with the sash, so they take no
        // extra space.
        rootGrid.add(rightControl, 0, 0);
        rootGrid.add(rightBar, 0, 0);

        bottomComposite.setLayout(null);

        GridBuilder merge = GridBuilder.create(bottomComposite, true);
        // The subclass decides the width of the merge area's grid.
        int bottomSize = getBottomSize();
        merge.fixedWidth(bottomSize);
        merge.startRows();
        merge.applyDefaults();
        merge.add(mergeControl, 0, 1);

        // Weights are set only after reparenting, once each sash holds its two children.
        outerSash.setWeights(outerWeights);
        innerSash.setWeights(innerWeights);

        // Both composites are laid out at once here, unlike the standard layout, which only
        // requests a layout.
        root.layout();
        bottomComposite.layout();
    }
}
