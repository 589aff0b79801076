/*
 * Lays out and paints a pane made of an optional header, an optional fixed-width side indicator
 * with a separator, a collapsible body and a content area, with one-pixel border lines between
 * them. Subclasses supply the parts through the create methods, which createParts calls on the
 * composite. A PanelLayout built with this pane sizes the children through computePreferredSize
 * and layoutChildren, and the paint listener draws borders and side fills. Layout and paint both
 * read the same fields (leftSide, bodyVisible, innerWidth, rowHeight, bodyHeight and the border
 * flags), and each setter changes a field only when the value differs before laying out again.
 * createParts must run before setBodyVisible, which dereferences body directly.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of a pane that consists of an optional header at the top, an optional side indicator,
 * a collapsible body and a content area. The side area (indicator and separator) is placed
 * on the left or on the right side.
 */
abstract class CollapsiblePane implements Disposable {
    /**
     * Holds every child part; its disposal answers isDisposed, and its size drives both layout and
     * paint.
     */
    private final Composite composite;

    // These members don't change during lifetime and so are final
    private final BackgroundColorSource backgroundColors;
    private final boolean hasIndicator;
    /**
     * Indicator width in scale units: 8 with an indicator, 0 without, so all side-area arithmetic
     * drops to zero when there is none.
     */
    private final int indicatorUnits;
    /**
     * Separator width in scale units, 1 with an indicator and 0 without; the side area is
     * (indicatorUnits + separatorUnits) * scale pixels, e.g. 9 * 2 = 18 at scale 2.
     */
    private final int separatorUnits;
    /**
     * Pixel multiplier for gaps, sizes and side widths; the one-pixel border lines are added
     * without it.
     */
    private final int scale;

    /** Optional header at the top of the panel. */
    @Nullable
    private Control header;
    /** Optional side indicator. */
    @Nullable
    private Indicator indicator;
    /** Optional, collapsible controls. */
    private BarCanvas body;
    /** Content panel area. */
    private Control content;

    /** Visibility of {@link #body} */
    private boolean bodyVisible = true;
    /** Pane is on the left side or right side? Not relevant if there is no {@link #indicator}. */
    private boolean leftSide = true;

    /** Width of the {@link #body}. */
    private int innerWidth;
    /** Height of the {@link #indicator}. */
    private int rowHeight;
    /** Height of the {@link #body}. */
    private int bodyHeight;

    /**
     * Result of getSideLabel cached by createParts. When null, the content gets vertical border
     * lines and is inset for them; when non-null, the top and bottom borders are drawn only if
     * there is a header.
     */
    @Nullable
    private Boolean sideLabel;
    /** Whether a border line is drawn above body and content. */
    private boolean showsTopBorder;
    /** Whether a border line is drawn below the content. */
    private boolean showsBottomBorder;

    /**
     * When true, the bottom border is neither reserved in layout nor painted.
     */
    private boolean compact;

    /**
     * Builds only the composite; the parts come later from createParts, so the abstract create
     * methods are not called from this constructor.
     */
    protected CollapsiblePane(
        @NotNull final Composite parent,
        @NotNull final BackgroundColorSource backgroundColors,
        final boolean hasIndicator
    ) {
        this.backgroundColors = backgroundColors;
        this.hasIndicator = hasIndicator;
        indicatorUnits = (hasIndicator ? 8 : 0);
        separatorUnits = (hasIndicator ? 1 : 0);

        // SWT.NO_BACKGROUND leaves the pane's background to the paint listener, which draws the
        // borders and fills the side areas itself.
        composite = new Composite(parent, SWT.NO_BACKGROUND);
        {
            final Composite panel = composite;
            panel.setLayout(new PanelLayout(this));
            panel.addListener(SWT.Paint, this::paint);
        }

        // Read after the composite exists because the scale is taken from that control.
        scale = DisplayUtil.getScale(composite);
    }

    protected abstract @Nullable
    Control createHeader(@NotNull Composite parent);

    protected abstract @NotNull
    Control createContent(@NotNull Composite parent);

    protected abstract @NotNull
    BarCanvas createBody(@NotNull Composite parent);

    @Override
    public final boolean isDisposed() {
        return composite.isDisposed();
    }

    /**
     * Hook for subclasses, read only once in createParts.
     */
    @Nullable
    protected Boolean getSideLabel() {
        return null;
    }

    /**
     * Consulted by createParts only when there is no header and the side label is null.
     */
    protected boolean showsTopBorderFlag() {
        return true;
    }

    protected boolean showsBottomBorderFlag() {
        return true;
    }

    public final boolean hasHeader() {
        return header != null;
    }

    /**
     * Layout and paint both branch on leftSide, so a change needs both a new layout and a redraw.
     */
    public final void setLeftSide(final boolean leftSide) {
        if (leftSide == this.leftSide) {
            return;
        }
        this.leftSide = leftSide;

        relayout();
    }

    /**
     * Hides the body control and removes its width from the preferred size and from the content
     * bounds.
     */
    protected void setBodyVisible(final boolean show) {
        if (show == bodyVisible) {
            return;
        }
        bodyVisible = show;
        body.setVisible(show);

        relayout();
    }

    public final @Nullable
    Indicator getIndicator() {
        return indicator;
    }

    public final @NotNull
    BarCanvas getBody() {
        return body;
    }

    /**
     * Width reserved for the body in layout, preferred size and paint.
     */
    protected final void setInnerWidth(final int innerWidth) {
        if (innerWidth == this.innerWidth) {
            return;
        }
        this.innerWidth = innerWidth;

        relayout();
    }

    /**
     * Height of the indicator row; paint also uses its bottom as the point where the lower side
     * fill starts.
     */
    protected final void setRowHeight(final int rowHeight) {
        if (rowHeight == this.rowHeight) {
            return;
        }
        this.rowHeight = rowHeight;

        relayout();
    }

    /**
     * Height given to the body; paint draws the line under the body at this offset and fills the
     * area below it.
     */
    protected final void setBodyHeight(final int bodyHeight) {
        if (bodyHeight == this.bodyHeight) {
            return;
        }
        this.bodyHeight = bodyHeight;

        relayout();
    }

    /**
     * Equals the gap that layout and paint leave below the header, e.g. 10 pixels at scale 2.
     */
    public final int getGap() {
        return 5 * scale;
    }

    /**
     * Uses the header's current size rather than its preferred size, so the value follows the last
     * layout.
     */
    public final int getHeaderHeight() {
        final Control header = this.header;
        return header != null ? header.getSize().y : 0;
    }

    public final int getSideWidth() {
        return (indicatorUnits + separatorUnits) * scale;
    }

    /**
     * Creates the header, indicator, content and body in that order, then fixes the side label and
     * border flags for the pane's lifetime.
     */
    protected final void createParts() {
        header = createHeader(composite);
        indicator = hasIndicator ? new Indicator(composite) : null;
        content = createContent(composite);
        body = createBody(composite);

        final boolean hasHeader = header != null;
        sideLabel = getSideLabel();
        // A header forces both borders; without one a border needs a null side label and the
        // subclass flag.
        showsTopBorder = hasHeader || (sideLabel == null) && showsTopBorderFlag();
        showsBottomBorder = hasHeader || (sideLabel == null) && showsBottomBorderFlag();
    }

    public final Composite getComposite() {
        return composite;
    }

    protected final void refresh() {
        // update() processes pending paint requests at once; it does not mark anything for
        // repainting.
        composite.update();
    }

    public final Display getDisplay() {
        return composite.getDisplay();
    }

    public final boolean isShown() {
        return composite.isVisible();
    }

    public final Point getSize() {
        return composite.getSize();
    }

    public final void setSize(@NotNull final Point size) {
        LayoutUtil.setSize(composite, size);
    }

    public final boolean isActive() {
        return composite.isEnabled();
    }

    /**
     * Uses a deep layout with changed set to true instead of relayout, which flushes cached sizes
     * in all descendants but does not call redraw.
     */
    public void setCompact(final boolean compact) {
        if (this.compact == compact) {
            return;
        }
        this.compact = compact;

        composite.layout(true, true);
    }

    private void relayout() {
        // layout() only moves the children; redraw is needed because the pane paints its own
        // borders from the same fields.
        composite.layout();
        composite.redraw();
    }

    // -----------------------------------------------------------------------
    // Layout Callbacks
    // -----------------------------------------------------------------------

    final Point computePreferredSize(final boolean changed) {
        // Base content area of 200 x 100 units, plus header height and gap, one pixel for the top
        // border, the side area, the body width when visible and a fixed 2 pixels. E.g. scale 1,
        // indicator, visible body 40 wide, no header, top border: width 200 + 8 + 1 + 40 + 2 =
        // 251, height 100 + 1 = 101.
        int width = 200 * scale;
        int height = 100 * scale;
        if (header != null) {
            height += LayoutUtil.computeSize(header, changed).y;
            height += 5 * scale; // gap below the header
        }
        if (showsTopBorder) {
            height += 1;
        }

        width += indicatorUnits * scale;
        width += separatorUnits * scale;
        if (bodyVisible) {
            width += innerWidth;
        }
        width += 2;
        return new Point(width, height);
    }

    void layoutChildren(final boolean changed) {
        final Control header = this.header;
        final Indicator indicator = this.indicator;
        final BarCanvas body = this.body;
        final Control content = this.content;

        final Point size = composite.getSize();
        // The indicator sits at the left edge, or at the right edge minus its width.
        final int indicatorX = leftSide ? 0 : size.x - indicatorUnits * scale;
        // x1 is the left edge of the non-side area and x2 is its width, which is passed as the
        // width to setBounds. E.g. width 300, scale 2, indicator: x1 is 18 on the left side or 0
        // on the right, and x2 is 282.
        int x1 = leftSide ? (indicatorUnits + separatorUnits) * scale : 0;
        int x2 = size.x - (indicatorUnits + separatorUnits) * scale;

        int y = 0;
        // The header spans the non-side width, and y skips its height plus the 5-unit gap,
        // matching paint and computePreferredSize.
        if (header != null) {
            final int height = LayoutUtil.computeSize(header, changed).y;
            LayoutUtil.setBounds(x1, y, x2, height, header);
            y += height;
            y += 5 * scale;
        }

        // Placed before the top border pixel is added, so the indicator starts level with the
        // border line.
        if (indicator != null) {
            LayoutUtil.setBounds(indicatorX, y, indicatorUnits * scale, rowHeight, indicator);
        }

        if (showsTopBorder) {
            y += 1;
        }

        // Without a side label the body moves one pixel right for the vertical line paint draws at
        // its left. The content then starts after the body and loses its width.
        if (bodyVisible) {
            if (sideLabel == null) {
                x1 += 1;
                x2 -= 1;
            }

            LayoutUtil.setBounds(x1, y, innerWidth, bodyHeight, body);
            x1 += innerWidth;
            x2 -= innerWidth;
        }

        // Content height is whatever remains below y; the bottom border pixel is reserved only
        // when it is shown and the pane is not compact.
        int y2 = size.y - y;
        if (showsBottomBorder && !compact) {
            y2 -= 1;
        }

        // Leaves one column on each side for the vertical content lines. E.g. scale 1, width 300,
        // left side, indicator, visible body 40 wide: body at x 10; content at x 51 with width
        // 248, ending just before paint's right line at x 299.
        if (sideLabel == null) {
            x1 += 1;
            x2 -= 2;
        }

        LayoutUtil.setBounds(x1, y, x2, y2, content);
    }

    // -----------------------------------------------------------------------
    // Painting
    // -----------------------------------------------------------------------

    /**
     * Paints the border lines around body and content and the background of the side areas.
     */
    private void paint(final Event e) {
        final GC gc = e.gc;
        // Border lines are filled rectangles, so they take this background color rather than a
        // foreground color.
        gc.setBackground(backgroundColors.getBackground(composite));
        final Point size = composite.getSize();

        // x1 and x2 are inclusive pixel columns of the non-side area, unlike layout, where x2 is a
        // width.
        int x1 = 0;
        int x2 = size.x - 1;
        if (leftSide) {
            x1 += (indicatorUnits + separatorUnits) * scale;
        } else {
            x2 -= (indicatorUnits + separatorUnits) * scale;
        }

        int y1 = 0;
        int y2 = size.y - 1;
        if (header != null) {
            y1 += header.getSize().y;
            y1 += 5 * scale; // gap below the header

        }
        // rowY is the top of the indicator row and lowY its bottom; the side column below lowY is
        // filled later.
        final int rowY = y1;
        final int lowY = rowY + rowHeight;

        if (showsTopBorder) {
            drawHorizontalLine(x1, y1, x2 - x1 + 1, e);
            y1++;
        }

        final int bodyX = x1;
        final int lowerY = y1 + bodyHeight;

        // Body outline: a vertical line on its left column and a horizontal line under it; the
        // content's borders start after the body plus that line.
        if (bodyVisible) {
            drawVerticalLine(bodyX, y1, bodyHeight + 1, e);
            drawHorizontalLine(bodyX + 1, lowerY, innerWidth, e);
            x1 += innerWidth + 1;
        }

        // The bottom border sits on the last pixel row; y2 then shrinks so the vertical lines stop
        // above it.
        if (showsBottomBorder && !compact) {
            drawHorizontalLine(x1, y2, x2 - x1 + 1, e);
            y2--;
        }

        if (sideLabel == null) {
            drawVerticalLine(x1, y1, y2 - y1 + 1, e);
            drawVerticalLine(x2, y1, y2 - y1 + 1, e);
        }

        // Side panel "outside" of header and body

        gc.setBackground(composite.getBackground());
        // Side fill uses the composite's own background, not backgroundColors. It covers the
        // indicator column below the indicator row and the separator over the full height.
        if (leftSide) {
            gc.fillRectangle(0, lowY, indicatorUnits * scale, size.y - lowY); // bottom-left indicator
            gc.fillRectangle(indicatorUnits * scale, 0, separatorUnits * scale, size.y); // separator
        } else {
            gc.fillRectangle(size.x - indicatorUnits * scale, lowY, indicatorUnits * scale, size.y - lowY); // bottom-right indicator
            gc.fillRectangle(size.x - (indicatorUnits + separatorUnits) * scale, 0, separatorUnits * scale, size.y); // separator
        }

        // Side panel "inside" of header

        if (rowY > 0) {
            // rowY is positive only with a header; this fills the gap band below the header across
            // the full width and the side column beside the header.
            gc.fillRectangle(0, rowY - 5 * scale, size.x, 5 * scale); // header bottom
            gc.fillRectangle(leftSide ? 0 : size.x - (indicatorUnits + separatorUnits) * scale, 0, (indicatorUnits + separatorUnits) * scale, rowY - 5 * scale); // top indicator
        }

        // Area below the body
        if (bodyVisible) {
            // Fills from under the body's bottom line to the pane's bottom, innerWidth + 1 wide so
            // that the column of the left vertical line is included.
            gc.fillRectangle(bodyX, lowerY + 1, innerWidth + 1, size.y - lowerY - 1);
        }
    }

    /**
     * Lines are one-pixel rectangles filled with the GC background, so callers set the background
     * color rather than the foreground.
     */
    private void drawVerticalLine(final int x, final int y, final int height, final Event e) {
        e.gc.fillRectangle(x, y, 1, height);
    }

    private void drawHorizontalLine(final int x, final int y, final int width, final Event e) {
        e.gc.fillRectangle(x, y, width, 1);
    }
}
