/*
 * Paints the strip between two text viewports: each DiffBand becomes a filled S-shaped ribbon from
 * its left line range to its right line range, outlined top and bottom, with optional chevron and
 * cross buttons in columns at each edge. Bands arrive through setBands, which repaints at once.
 * The paint listener recomputes all geometry from the viewports' top index and line pixels and
 * rebuilds the buttons list, whose ConnectorButton entries map clicks back to bands.
 * onButtonClicked forwards a click's range data and active flag to the listeners added with
 * addButtonListener.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConnectorPanel extends Composite {
    private static final Logger log = LoggerFactory.getLogger("sc.compare.connector");

    /**
     * Draws an X whose arms reach 3*unitSize from the centre each way, filling a square 6*unitSize
     * wide.
     */
    public static void drawCross(GC gc, int centerX, int centerY, int unitSize) {
        int handleSize = 3 * unitSize;
        int left = centerX - handleSize;
        int right = centerX + handleSize;
        int top = centerY - handleSize;
        int bottom = centerY + handleSize;
        gc.drawLine(left, top, right, bottom);
        gc.drawLine(left, bottom, right, top);
    }

    /**
     * halfGap is 3*unitSize, so with unitSize 2 and centerX 50 the first chevron spans x 44..50
     * and the second 50..56, each 12 pixels tall around centerY.
     */
    public static void drawChevrons(GC gc, int centerX, int centerY, boolean right, int unitSize) {
        int halfHeight = 3 * unitSize;
        int halfWidth = 3 * unitSize;
        int gap = 3 * unitSize;
        int halfGap = (halfHeight + halfWidth) / 2;
        int leftCenter = centerX - halfGap;
        int rightCenter = centerX + halfGap;
        int leftEdge = leftCenter + halfWidth;
        int rightEdge = rightCenter - halfWidth;
        int top = centerY - halfHeight;
        int bottom = centerY + halfHeight;
        drawChevron(gc, leftCenter, rightEdge, top, centerY, bottom, right);
        drawChevron(gc, leftEdge, rightCenter, top, centerY, bottom, right);
    }

    /**
     * Supplies the colour for button glyphs.
     */
    @NotNull
    private final BackgroundColorSource context;
    @NotNull
    private final List listeners;
    private final int unitSize;
    /**
     * Buttons from the last paint, rebuilt on every paint so hit tests match the screen.
     */
    @NotNull
    final List buttons;
    /**
     * Bands from the controller; null or empty means nothing is painted.
     */
    private Collection bands;
    private TextViewport leftViewport;
    private TextViewport rightViewport;
    private boolean showButtons;
    private int topOffset;
    private int bottomOffset;

    public ConnectorPanel(BackgroundColorSource context, Composite parent) {
        super(parent, SWT.DOUBLE_BUFFERED);
        this.listeners = new ArrayList();
        this.buttons = new ArrayList();
        this.showButtons = true;
        this.context = context;
        // Scales line width and every glyph and button size.
        this.unitSize = DisplayUtil.unitSize(this);
        ConnectorInstaller connectorInstaller = new ConnectorInstaller(this);
        connectorInstaller.install(this);
        // Paints on SWT.Paint (type 9) with the event's GC, passing width as client width minus
        // one so x = width+1 lands at the panel's full width.
        this.addListener(9, (event) -> {
            this.paintBands(this.getSize().x - 1, event.gc, this.bands);
        });
    }

    /**
     * redraw marks the panel dirty and update paints it at once, so buttons is rebuilt before this
     * returns.
     */
    public void setBands(@Nullable Collection bands) {
        this.bands = bands;
        this.redraw();
        this.update();
    }

    public void addButtonListener(ButtonClickListener listener) {
        this.listeners.add(listener);
    }

    void setShowButtons(boolean show) {
        this.showButtons = show;
    }

    /**
     * Repaints only when the value actually changes.
     */
    public void setTopOffset(int offset) {
        if (offset != this.topOffset) {
            this.topOffset = offset;
            this.redraw();
        }
    }

    public void setBottomOffset(int offset) {
        if (offset != this.bottomOffset) {
            this.bottomOffset = offset;
            this.redraw();
        }
    }

    /**
     * Until both are set, paintBands draws nothing.
     */
    public void setViewports(@NotNull TextViewport leftViewport, @NotNull TextViewport rightViewport) {
        this.leftViewport = leftViewport;
        this.rightViewport = rightViewport;
    }

    private void paintBands(int width, @NotNull GC gc, @Nullable Collection bands) {
        // Cleared before the early return, so a panel without bands has no clickable buttons.
        this.buttons.clear();
        if (bands != null && !bands.isEmpty() && this.leftViewport != null && this.rightViewport != null) {
            // Saved here and restored at the end, since painting changes colours, line width and
            // the advanced flag.
            int state = DisplayUtil.saveState(gc);
            Rectangle clientArea = this.getClientArea();
            int visibleYStart = clientArea.y;
            int visibleYEnd = clientArea.y + clientArea.height;
            int leftTopIndex = this.leftViewport.getTopIndex();
            int rightTopIndex = this.rightViewport.getTopIndex();
            // Each edge reserves as many button columns as its busiest range needs. Example with
            // unitSize 1 and width 99: a left range with both flags and right ranges with one give
            // buttonSize 10, leftLine 20, rightLine 89 and centerLine 54.
            int availableButtonCountLeft = 0;
            int availableButtonCountRight = 0;

            for (DiffBand band : (Collection<DiffBand>) bands) {
                availableButtonCountLeft = Math.max(availableButtonCountLeft, band.leftRange.countFlags());
                availableButtonCountRight = Math.max(availableButtonCountRight, band.rightRange.countFlags());
            }

            int buttonSize = 10 * this.unitSize;
            int leftLine = buttonSize * availableButtonCountLeft;
            int rightLine = width - buttonSize * availableButtonCountRight;
            int centerLine = (leftLine + rightLine) / 2;

            for (DiffBand band : (Collection<DiffBand>) bands) {
                // Bands ending above the top visible line on both sides are skipped.
                if (band.leftRange.endIndex >= leftTopIndex || band.rightRange.endIndex >= rightTopIndex) {
                    gc.setBackground(band.leftColor);
                    gc.setLineWidth(0);
                    int yFromLeftStart = this.leftViewport.getLinePixel(band.leftRange.startIndex);
                    int yFromRightStart = this.rightViewport.getLinePixel(band.rightRange.startIndex);
                    // Stops at the first band starting below the visible area on both sides, which
                    // relies on bands arriving sorted by position.
                    if (yFromLeftStart >= visibleYEnd && yFromRightStart >= visibleYEnd) {
                        break;
                    }

                    int yFromLeftEnd;
                    // An empty range becomes a one-pixel sliver at its start line (pixel 100 gives
                    // start 99, end 100), too thin for buttons; otherwise endIndex is exclusive
                    // and the band stops one pixel above it.
                    if (band.leftRange.startIndex == band.leftRange.endIndex) {
                        yFromLeftEnd = yFromLeftStart;
                        --yFromLeftStart;
                    } else {
                        yFromLeftEnd = this.leftViewport.getLinePixel(band.leftRange.endIndex) - 1;
                    }

                    int yFromRightEnd;
                    if (band.rightRange.startIndex == band.rightRange.endIndex) {
                        yFromRightEnd = yFromRightStart;
                        --yFromRightStart;
                    } else {
                        yFromRightEnd = this.rightViewport.getLinePixel(band.rightRange.endIndex) - 1;
                    }

                    // Flat from x 0 to leftLine, a cubic S-curve with both control points on
                    // centerLine to rightLine, flat to width+1, then back along the lower edge.
                    // Each Path is disposed right after use because it holds native resources.
                    Path fillPath = new Path(gc.getDevice());
                    fillPath.moveTo(0.0F, (float) yFromLeftStart);
                    fillPath.lineTo((float) leftLine, (float) yFromLeftStart);
                    fillPath.cubicTo((float) centerLine, (float) yFromLeftStart, (float) centerLine, (float) yFromRightStart, (float) rightLine, (float) yFromRightStart);
                    fillPath.lineTo((float) (width + 1), (float) yFromRightStart);
                    fillPath.lineTo((float) (width + 1), (float) yFromRightEnd);
                    fillPath.lineTo((float) rightLine, (float) yFromRightEnd);
                    fillPath.cubicTo((float) centerLine, (float) yFromRightEnd, (float) centerLine, (float) yFromLeftEnd, (float) leftLine, (float) yFromLeftEnd);
                    fillPath.lineTo(0.0F, (float) yFromLeftEnd);
                    fillPath.close();
                    gc.fillPath(fillPath);
                    fillPath.dispose();
                    // The advanced-graphics setting is read before the outlines and written back
                    // after them.
                    boolean antialias = gc.getAdvanced();
                    gc.setForeground(band.rightColor);
                    Path topOutlinePath = new Path(gc.getDevice());
                    // Outlines run from -1 to width+1 so the strokes pass both edges.
                    topOutlinePath.moveTo(-1.0F, (float) yFromLeftStart);
                    topOutlinePath.lineTo((float) leftLine, (float) yFromLeftStart);
                    topOutlinePath.cubicTo((float) centerLine, (float) yFromLeftStart, (float) centerLine, (float) yFromRightStart, (float) rightLine, (float) yFromRightStart);
                    topOutlinePath.lineTo((float) (width + 1), (float) yFromRightStart);
                    gc.drawPath(topOutlinePath);
                    topOutlinePath.dispose();
                    Path bottomOutlinePath = new Path(gc.getDevice());
                    bottomOutlinePath.moveTo(-1.0F, (float) yFromLeftEnd);
                    bottomOutlinePath.lineTo((float) leftLine, (float) yFromLeftEnd);
                    bottomOutlinePath.cubicTo((float) centerLine, (float) yFromLeftEnd, (float) centerLine, (float) yFromRightEnd, (float) rightLine, (float) yFromRightEnd);
                    bottomOutlinePath.lineTo((float) (width + 1), (float) yFromRightEnd);
                    gc.drawPath(bottomOutlinePath);
                    bottomOutlinePath.dispose();
                    gc.setLineWidth(this.unitSize);
                    gc.setAdvanced(antialias);
                    if (this.showButtons) {
                        int leftHeight = yFromLeftEnd - yFromLeftStart;
                        // A button needs a span over one pixel that overlaps the visible area;
                        // clampToView then keeps its centre on screen.
                        if (leftHeight > 1 && yFromLeftStart < visibleYEnd && yFromLeftEnd >= visibleYStart) {
                            // With both buttons, each left button gets a one-pixel rightColor
                            // divider on its right side.
                            boolean bothButtons = band.leftRange.primary && band.leftRange.secondary;
                            Rectangle button = new Rectangle(0, yFromLeftStart, buttonSize, leftHeight);
                            this.clampToView(button, visibleYStart, visibleYEnd);
                            if (band.leftRange.primary) {
                                this.drawButton(gc, button, band.rightColor, Boolean.FALSE, false, bothButtons);
                                this.buttons.add(new ConnectorButton(button, band, true, false));
                            }

                            if (band.leftRange.secondary) {
                                // The cross takes the last reserved column, reusing the same
                                // Rectangle, hence ConnectorButton copies its bounds.
                                button.x = buttonSize * (availableButtonCountLeft - 1);
                                this.drawButton(gc, button, band.rightColor, (Boolean) null, false, bothButtons);
                                this.buttons.add(new ConnectorButton(button, band, true, true));
                            }
                        }

                        int rightHeight = yFromRightEnd - yFromRightStart;
                        if (rightHeight > 1 && yFromRightStart < visibleYEnd && yFromRightEnd >= visibleYStart) {
                            boolean bothButtons = band.rightRange.primary && band.rightRange.secondary;
                            // Mirrors the left: the primary sits in the outer column at
                            // width-buttonSize, the secondary at rightLine, with dividers on their
                            // left sides when both show.
                            Rectangle button = new Rectangle(width - buttonSize, yFromRightStart, buttonSize, rightHeight);
                            this.clampToView(button, visibleYStart, visibleYEnd);
                            if (band.rightRange.primary) {
                                this.drawButton(gc, button, band.rightColor, Boolean.TRUE, bothButtons, false);
                                this.buttons.add(new ConnectorButton(button, band, false, false));
                            }

                            if (band.rightRange.secondary) {
                                button.x = rightLine;
                                this.drawButton(gc, button, band.rightColor, (Boolean) null, bothButtons, false);
                                this.buttons.add(new ConnectorButton(button, band, false, true));
                            }
                        }
                    }
                }
            }

            DisplayUtil.restoreState(gc, state);
        }
    }

    // Shrinks a button that is partly scrolled out so that its centre stays inside the visible range.
    private void clampToView(Rectangle rect, int visibleTop, int visibleBottom) {
        // Example with width 10, visibleTop 0: a rect at y -30, height 40 (centre -10, above 5)
        // becomes height 10 at y 0. With visibleBottom 100, a rect at y 80, height 60 (centre 110)
        // shrinks to height 30, centre 95.
        int centerY = rect.y + rect.height / 2;
        int rectBottom = rect.y + rect.height;
        if (centerY < visibleTop + rect.width / 2) {
            rect.height = rect.width + 2 * Math.max(0, rectBottom - rect.width - visibleTop);
            rect.y = rectBottom - rect.height;
        } else if (centerY >= visibleBottom) {
            rect.height = rect.width + 2 * Math.max(0, visibleBottom - rect.width - rect.y);
        }

    }

    /**
     * Draws the optional divider, then a cross when right is null or chevrons otherwise, centred
     * in rect in the context's colour.
     */
    private void drawButton(GC gc, Rectangle rect, Color background, @Nullable Boolean right, boolean leftEdge, boolean rightEdge) {
        if (leftEdge) {
            gc.setBackground(background);
            gc.fillRectangle(rect.x, rect.y, 1, rect.height);
        } else if (rightEdge) {
            gc.setBackground(background);
            gc.fillRectangle(rect.x + rect.width, rect.y, 1, rect.height);
        }

        gc.setForeground(this.context.getColor());
        int centerX = rect.x + rect.width / 2;
        int centerY = rect.y + rect.height / 2;
        if (right == null) {
            drawCross(gc, centerX, centerY, this.unitSize);
        } else {
            drawChevrons(gc, centerX, centerY, right, this.unitSize);
        }

    }

    /**
     * Each listener, in registration order, gets the band's left and right range data and the
     * button's active flag.
     */
    void onButtonClicked(ConnectorButton button) {
        log.debug("clicked [" + button.toString() + "] button");

        for (ButtonClickListener listener : (List<ButtonClickListener>) this.listeners) {
            listener.buttonClicked(button.getLeftData(), button.getRightData(), button.isActive());
        }

    }

    /**
     * right=true draws a '<' through (rightCenter, top), (leftCenter, center), (rightCenter,
     * bottom); false mirrors it into a '>'.
     */
    private static void drawChevron(GC gc, int leftCenter, int rightCenter, int top, int center, int bottom, boolean right) {
        if (right) {
            gc.drawPolyline(new int[]{rightCenter, top, leftCenter, center, rightCenter, bottom});
        } else {
            gc.drawPolyline(new int[]{leftCenter, top, rightCenter, center, leftCenter, bottom});
        }

    }
}
