/*
 * Turns link-styled ranges in a StyledText into interactive links. A left-button release opens the
 * link under the pointer, a mouse-triggered context menu shows link actions or Copy, and a mouse
 * move updates the tooltip. install creates the listener and registers it for these three event
 * types on one widget. Each path hit-tests with findLinkAt, which maps a point to a text offset
 * and returns the link text and its String target as a Pair. The LinkHandler decides what opening
 * a link, the menu entries and the tooltip text do.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StyledTextLinkListener implements Listener {
  /**
   * The returned listener is already registered on the StyledText it was created for.
   */
  public static StyledTextLinkListener install(StyledText linkHandler, LinkHandler linkHandler2) {
    var handler = new StyledTextLinkListener(linkHandler, linkHandler2);
    handler.attach(linkHandler);
    return handler;
  }

  /**
   * Finds a link under the specified coordinates.
   *
   * @param linkHandler a styled text.
   * @param x           x-coordinate in widget coordinates.
   * @param y           y-coordinate in widget coordinates.
   * @return The link text and target, or {@code null}.
   */
  @Nullable
  public static Pair findLinkAt(final StyledText linkHandler, final int x, final int y) {
    return findLinkAt(linkHandler, x, y, null);
  }

  /**
   * The widget whose events are handled and whose text is hit-tested.
   */
  private final StyledText linkHandler;
  /**
   * Opens links, fills link menus and supplies tooltip text.
   */
  private final LinkHandler linkHandler2;

  /**
   * Creates a link listener for the given styled text.
   *
   * @param linkHandler the styled text to provide link handling for
   * @param linkHandler2    provides identification, handling, and decoration of links
   */
  protected StyledTextLinkListener(@NotNull final StyledText linkHandler, @NotNull final LinkHandler linkHandler2) {
    super();

    this.linkHandler = linkHandler;
    this.linkHandler2 = linkHandler2;
  }

  // Listener

  @Override
  public void handleEvent(final Event event) {
    // Only left-button releases open links, and context menus opened from the keyboard are
    // ignored.
    if (event.type == SWT.MouseUp && event.button == 1) {
      handleClick(event);
    } else if (event.type == SWT.MenuDetect && event.detail == SWT.MENU_MOUSE) {
      handleContextMenu(event);
    } else if (event.type == SWT.MouseMove) {
      updateTooltip(event);
    }
  }

  public void attach(final StyledText linkHandler) {
    linkHandler.addListener(SWT.MouseUp, this);
    linkHandler.addListener(SWT.MenuDetect, this);
    linkHandler.addListener(SWT.MouseMove, this);
  }

  /**
   * Fills the menu when no link is under the pointer; subclasses can override it to change those
   * entries.
   */
  protected void addCopyAction(final Point selection, final MenuBuilder builder) {
    builder.add(new CopySelectionAction2(linkHandler));
  }

  // Private

  private void handleClick(final Event event) {
    // If text is selected, the click is ignored, so releasing the button after a drag selection
    // does not also open a link.
    if (linkHandler.getSelectionCount() > 0)
      return;

    final var link = findLinkAt(linkHandler, event.x, event.y);
    if (link == null) {
      return;
    }
    linkHandler2.openLink((String) link.second, link.first);
  }

  private void handleContextMenu(final Event event) {
    // MenuDetect gives display coordinates, so they are converted for hit-testing, while the menu
    // is still shown at the display position.
    final var xy = linkHandler.toControl(event.x, event.y);
    final var selection = linkHandler.getSelection();
    // Passing the selection means that right-clicking inside selected text finds no link, so the
    // menu offers Copy instead.
    final var link = findLinkAt(linkHandler, xy.x, xy.y, selection);

    Menus.showContextMenu(builder -> {
      if (link != null) {
        linkHandler2.fillLinkMenu((String) link.second, link.first, builder, linkHandler);
      } else {
        addCopyAction(selection, builder);
      }
    }, event.x, event.y, linkHandler);
  }

  private void updateTooltip(final Event event) {
    String tooltip = null;
    final var link = findLinkAt(linkHandler, event.x, event.y);
    if (link != null) {
      tooltip = linkHandler2.getTooltip((String) link.second);
    }
    // A null tooltip clears any tooltip left from an earlier link.
    linkHandler.setToolTipText(tooltip);
  }

  @Nullable
  private static Pair findLinkAt(final StyledText linkHandler, final int x, final int y, @Nullable final Point selection) {
    try {
      var offset = linkHandler.getOffsetAtPoint(new Point(x, y));
      // If the point lies strictly between the previous character's left edge and this offset's
      // left edge on the same line, the offset moves back to the character under the pointer. For
      // example, with characters starting at x 8 and 16, a pointer at x 13 and offset 2, the
      // offset becomes 1.
      if (offset > 0) {
        final var location = linkHandler.getLocationAtOffset(offset);
        final var location2 = linkHandler.getLocationAtOffset(offset - 1);
        if (location.y == location2.y && location2.x < x && x < location.x) {
          offset--;
        }
      }
      // A pointer anywhere between the start and end of a non-empty selection counts as no link.
      if (selection != null && (selection.x != selection.y) && RangeCheck.isBetween((long) selection.x, (long) offset, (long) selection.y)) {
        return null;
      }
      final var range = linkHandler.getStyleRangeAtOffset(offset);
      // Only ranges with link-style underline and a String in data count as links.
      if (range == null || !range.underline || range.underlineStyle != SWT.UNDERLINE_LINK || !(range.data instanceof String)) {
        return null;
      }
      // Scans all style ranges so that the whole link text is returned, not just the run at the
      // offset. The first link-underlined range whose end reaches the offset supplies the text,
      // and the target comes from the range at the offset.
      for (final var otherRange : linkHandler.getStyleRanges(true)) {
        if (range.underline && otherRange.underlineStyle == SWT.UNDERLINE_LINK && (range.data instanceof final String linkTarget)) {
          Check.assertTrue(otherRange.start <= offset);
          if (otherRange.start + otherRange.length >= offset) {
            // getText takes inclusive bounds, hence the minus one: start 10 and length 4 give
            // characters 10 to 13.
            final var link = linkHandler.getText(otherRange.start, otherRange.start + otherRange.length - 1);
            return new Pair(link, linkTarget);
          }
        }
      }
      throw new IllegalOptionException();
    } catch (final IllegalArgumentException e) {
      // An out-of-range offset or point makes the StyledText lookups throw
      // IllegalArgumentException, and that case is treated as no link.
      return null;
    }
  }
}
