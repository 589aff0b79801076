package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A renderer that implements display and determination of links.
 */
public final class LinkTextRenderer {
  public static final boolean IGNORE_COLORS_IF_SELECTED = new IgnoreColorsIfSelectedOption().getValue();

  private static final boolean storeLabels = Boolean.getBoolean("com.miratra.test.store_labels");

  private final WeakHashMap linkRegions;
  private final TextProvider textProvider;
  private LinkStyler linkStyler;
  private boolean ignoreColors;
  @Nullable
  private String plainText;
  @Nullable
  private Color plainColor;
  private TextLayout cachedLayout;

  @NotNull
  public static Rectangle getItemBounds(@NotNull final Event event) {
    final Rectangle itemBounds;
    if (event.item instanceof final TreeItem item) {
      itemBounds = item.getBounds(event.index);
    } else if (event.item instanceof final TableItem tableItem) {
      itemBounds = tableItem.getBounds(event.index);
    } else {
      throw new IllegalOptionException();
    }
    return itemBounds;
  }

  /**
   * Creates a new renderer for tree and table controls.
   *
   * @param textProvider defines how the display for objects is obtained
   */
  public LinkTextRenderer(@NotNull final TextProvider textProvider) {
    super();

    this.linkRegions = new WeakHashMap();
    this.linkStyler = LinkStyler.DEFAULT;
    this.textProvider = textProvider;
    this.ignoreColors = IGNORE_COLORS_IF_SELECTED;
  }

  /**
   * Measures an item on a given graphics context.
   *
   * @param object the object for which the size is to be determined
   * @param xOffset the x offset of the item, used for link detection
   * @param event  the event provided by the source
   * @return the size of the object in the context
   */
  @NotNull
  public Point measureItem(@NotNull final Object object, final int xOffset, @NotNull final Event event) {
    final var control = (Control) event.widget;
    final var selected = (event.detail & SWT.SELECTED) != 0;
    final var markup = new Markup();
    final var text = fillText(object, selected, markup);

    if (storeLabels) {
      event.item.setData("com.miratra.item_text" + event.index, text);
    }

    List linkTargets;

    linkTargets = (List) this.linkRegions.get(object);
    if (markup.hasLinks()) {
      // We have link targets if there are some.
      if (linkTargets == null) {
        linkTargets = new ArrayList();
        linkRegions.put(object, linkTargets);
      } else {
        linkTargets.clear();
      }
    } else if (linkTargets != null) {
      // As we have no possible link targets here, we do not save any data.
      linkTargets = null;
      linkRegions.remove(object);
    }

    StyleRange[] ranges;
    ranges = markup.getStyleRanges(control);
    if (ranges.length == 0) {
      Check.assertTrue(!markup.hasLinks());

      // Without any style the text is drawn as a plain string.
      plainText = text;
      plainColor = null;

      final var size = event.gc.stringExtent(text);
      return size;
    }

    if (ranges.length == 1 && ranges[0].start == 0 && ranges[0].length == text.length()
        && !ranges[0].underline && !ranges[0].strikeout
        && ranges[0].background == null && ranges[0].borderColor == null && ranges[0].borderStyle == SWT.NONE
        && ranges[0].font == null) {
      // If there is just one color we need only one completely undecorated line.
      plainText = text;
      plainColor = ranges[0].foreground;

      final var size = event.gc.textExtent(text);
      return size;
    }

    final var layout = getLayout(control);
    layout.setText(text);
    layout.setStyle(null, 0, Integer.MAX_VALUE);

    if (AmbianceSelectionHelper.isAmbianceUnfocusedSelection(event)) {
      final var color = event.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
      layout.setStyle(new StyleRange(-1, -1, color, null), 0, text.length());
    }

    for (final StyleRange range : ranges) {
      if (ignoreColors && selected) {
        // Reset foreground color if the item is selected.
        range.foreground = null;
      }
      if (range.foreground == null && AmbianceSelectionHelper.isAmbianceUnfocusedSelection(event)) {
        range.foreground = event.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
      }

      final var end = range.start + range.length - 1;
      layout.setStyle(range, range.start, end);

      // Remember the link location for later lookups
      if (linkTargets != null && (range.data instanceof final String linkTarget)) {
        final var rect = layout.getBounds(range.start, end);
        rect.x += xOffset;
        if (textProvider.isRightAligned()) {
          final var bounds = getItemBounds(event);
          rect.x += bounds.width - layout.getBounds().width;
        }
        linkTargets.add(new LinkRegion(rect, linkTarget));
      }
    }

    final var bounds = layout.getBounds();
    this.plainText = null;
    this.plainColor = null;
    return new Point(bounds.width, bounds.height);
  }

  @NotNull
  public Point measureText(@NotNull final Object object, @NotNull final Control control) {
    final var orientation = control.getStyle() & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT);

    final var layout = new TextLayout(control.getDisplay());
    try {
      layout.setFont(control.getFont());
      layout.setOrientation(orientation);

      final var markup = new Markup();
      final var text = fillText(object, false, markup);

      layout.setText(text);

      final var ranges = markup.getStyleRanges(control);
      for (final StyleRange range : ranges) {
        final var end = range.start + range.length - 1;
        layout.setStyle(range, range.start, end);
      }

      final var bounds = layout.getBounds();
      final var point = new Point(bounds.width, bounds.height);
      return point;
    } finally {
      layout.dispose();
    }
  }

  /**
   * Paints the given item to the specified position with the specified width.
   *
   * @param xOffset the horizontal offset to paint at
   * @param yOffset the vertical offset to paint at
   * @param width   the width for the item to paint
   * @param selected whether the item is selected
   * @param event   the event provided by the source
   */
  public void paintItem(int xOffset, final int yOffset, final int width, final boolean selected, @NotNull final Event event) {
    final var gc = event.gc;

    if (plainText != null) {
      if (plainColor != null) {
        gc.setForeground(plainColor);
      } else if (AmbianceSelectionHelper.isAmbianceUnfocusedSelection(event)) {
        gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
      }

      var paintText = plainText;
      if (selected && SelectionHelper.isApplicable(event)) {
        paintText = linkStyler.shortenText(plainText, width, event.gc);
        if (textProvider.isRightAligned()) {
          xOffset += width - event.gc.textExtent(paintText).x;
        }
      }

      gc.drawString(paintText, xOffset, yOffset, true);

      return;
    }

    final var layout = getLayout((Control) event.widget);
    if (selected && SelectionHelper.isApplicable(event)) {
      linkStyler.shortenLayout(layout, width, event.gc);
    }

    layout.draw(gc, xOffset, yOffset);
  }

  /**
   * Gets a hyperlink from the given point. This method returns {@code null} if there
   * is no link at the point.
   *
   * @param object the item for which the link is to be retrieved
   * @param point  the point to test, relative to the top-left of the object
   * @return the link target, or {@code null} if no such link exists
   */
  @Nullable
  public String getLinkAt(@NotNull final Object object, @NotNull final Point point) {
    final var targets = (List) linkRegions.get(object);
    if (targets == null) {
      return null;
    }
    for (final var target : (List<LinkRegion>) targets) {
      if (target.bounds.contains(point)) {
        return target.target;
      }
    }
    return null;
  }

  /**
   * Disposes the cached text layout.
   */
  public void dispose() {
    if (cachedLayout != null) {
      cachedLayout.dispose();
      cachedLayout = null;
    }
  }

  public void setLinkStyler(@NotNull final LinkStyler theLinkStyler) {
    this.linkStyler = theLinkStyler;
  }

  /**
   * <p>Draws a given item.</p>
   *
   * @param object the object to format for drawing
   * @param x      the x position to draw at
   * @param y      the y position to draw at
   * @param width  the width for the text to render
   * @param selected whether the item is selected
   * @param event  the event provided by the source
   * @return the width of the formatted text
   */
  public int drawItem(final Object object, final int x, final int y, final int width, final boolean selected, final Event event) {
    final var size = measureItem(object, x, event);
    var paintX = x;
    var paintWidth = width;
    if (textProvider.isRightAligned()) {
      size.x = Math.min(width, size.x);
      paintX = paintX + (width - size.x);
      paintWidth = size.x;
    }

    paintItem(paintX, y, paintWidth, selected, event);
    return size.x;
  }

  private String fillText(final Object object, final boolean selected, final Markup markup) {
    textProvider.appendText(object, selected, markup);

    // Replace line breaks with spaces.
    return markup.getText().replace('\n', ' ');
  }

  @NotNull
  private TextLayout getLayout(final Control control) {
    if (cachedLayout == null) {
      final var orientation = control.getStyle() & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT);
      cachedLayout = new TextLayout(control.getDisplay());
      cachedLayout.setFont(control.getFont());
      cachedLayout.setOrientation(orientation);
    }
    final var layout = cachedLayout;
    return layout;
  }
}
