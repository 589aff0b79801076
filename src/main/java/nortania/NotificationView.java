/*
 * Shows one selected notice at a time inside a bordered SWT composite, with arrows to step through
 * the others. setItems stores a copy of the list. Once the composite exists, an empty list hides
 * it; otherwise refresh sorts the notices and picks a selection. refresh then replaces the single
 * child with a grid of icon, arrows, title, close control and message, fits the width, and starts
 * an ExpiryAnimator when the selected notice expires. The composite field is set, and the first
 * rendering happens, in a task run later on the UI thread, after createControl has returned.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A stack of {@link Notice notifications} rendered in a composite.
 * The stack has a selected entry whose title and description are displayed in the composite.
 */
final class NotificationView {

  final NotificationService center;
  /**
   * Sorted in place by refresh; setItems always swaps in a mutable copy first.
   */
  @NotNull List items;
  /**
   * The displayed notice; ExpiryAnimator compares against it to stop when the selection changes.
   */
  Notice selected;
  /**
   * Stays null until the deferred UI task in createControl runs, so setItems before then only
   * stores the list.
   */
  Composite container;

  /**
   * Creates a notification view backed by the given service.
   */
  public NotificationView(@NotNull NotificationService center) {
    // An immutable empty list that is never sorted, because refresh needs a container, and
    // setItems copies into an ArrayList before any refresh.
    items = Collections.emptyList();
    this.center = center;
  }

  /**
   * Creates the SWT control showing the current notifications.
   */
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    // One control per view; a second call fails the check.
    Check.check(container == null);

    final Composite container = new Composite(parent, SWT.BORDER);
    ColorRegistry2.setRole("notification", container);
    container.setBackgroundMode(SWT.INHERIT_FORCE);
    // Hidden until refresh fills it with a non-empty list.
    container.setVisible(false);
    final FillLayout fillLayout = new FillLayout();
    fillLayout.marginHeight = 10;
    fillLayout.marginWidth = 10;
    container.setLayout(fillLayout);

    final NotificationViewListener listener = new NotificationViewListener(this);
    container.addListener(SWT.MouseWheel, listener);
    container.addListener(SWT.Dispose, listener);
    container.addListener(SWT.MouseEnter, listener);
    container.addListener(SWT.MouseMove, listener);
    // The wheel listener is also exposed under the "MouseWheel" data key of the composite.
    container.setData("MouseWheel", listener);

    // Assigning the field inside the task means setItems calls made before it only update items;
    // this task then renders them.
    UiThread.execute(() -> {
      this.container = container;
      setItems(items);
    }, container);
    return container;
  }

  /**
   * Replaces displayed notifications. The change is visible immediately or as soon
   * as a composite is created with {@link #createControl(Composite)}.
   */
  public void setItems(@NotNull List items) {
    // Only a size change counts. With a different size, refresh gets the current selection as
    // clicked, which marks it seen. With the same size, refresh(null) keeps the selection
    // unmarked.
    boolean changed = this.items.size() != items.size();
    this.items = new ArrayList(items);
    if (container == null || container.isDisposed()) {
      return;
    }
    if (items.isEmpty()) {
      container.setVisible(false);
      return;
    }
    refresh(changed ? selected : null);
  }

  void navigate(int stepX) {
    // If selected is absent, index is -1: a forward step picks the first item and a backward step
    // does nothing.
    int index = items.indexOf(selected);
    if (index < items.size() - 1 && stepX > 0) {
      Notice clicked = (Notice)items.get(index + 1);
      refresh(clicked);
    } else if (index > 0 && stepX < 0) {
      Notice clicked = (Notice)items.get(index - 1);
      refresh(clicked);
    }
  }

  private void refresh(@Nullable Notice clicked) {
    NotificationGate gate = center.asGate();
    // Order: expiring notices first, then those the gate does not allow before allowed ones, then
    // ascending severity ordinal, then title. For example, an expiring info notice sorts before a
    // non-expiring error.
    items.sort((Comparator<Notice>) (el1, el2) -> {
      boolean expiring1 = el1.getExpirySeconds() > 0;
      boolean expiring2 = el2.getExpirySeconds() > 0;
      if (expiring1 != expiring2) {
        return expiring1 ? -1 : 1;
      }
      boolean result1 = gate.isAllowed(el1);
      boolean result2 = gate.isAllowed(el2);
      if (result1 != result2) {
        return result1 ? 1 : -1;
      }
      int result = NaturalOrder.compareInts(el1.getSeverity().ordinal(), el2.getSeverity().ordinal());
      if (result != 0) {
        return result;
      }
      return el1.getTitle().compareTo(el2.getTitle());
    });

    if (clicked != null) {
      // The previously selected notice is marked seen only when a new one is explicitly chosen.
      if (selected != null) {
        gate.markSeen(selected);
      }
      selected = clicked;
    }

    // Requires a non-empty list; setItems returns on an empty list before reaching refresh.
    Notice first = (Notice)items.getFirst();
    if (selected == null || !items.contains(selected)) {
      selected = first;
    } else {
      // An expiring notice takes over a selection that does not expire, so its countdown is shown.
      if (selected.getExpirySeconds() == 0 && first.getExpirySeconds() > 0) {
        selected = first;
      }
    }

    // Redraw is suspended while the child is swapped, and the finally block restores it even if
    // building fails.
    container.setRedraw(false);
    try {
      Control[] children = container.getChildren();
      // The first rendering has no child, so only an existing single child is replaced.
      if (children.length == 1) {
        Control c = children[0];
        // Focus moves to the composite before the child holding it is disposed.
        if (DisplayUtil.containsFocus(c, true)) {
          container.forceFocus();
        }
        c.dispose();
      }
      buildItem(selected, container);
      container.layout();
      fitWidth();
    } finally {
      container.setRedraw(true);
    }
    container.setVisible(true);

    int expirySeconds = selected.getExpirySeconds();
    if (expirySeconds > 0) {
      final Notice newSelected = selected;
      // Every refresh with an expiring selection schedules a new animator after expirySeconds ×
      // 1000 ms; an animator does nothing once its notice is no longer selected.
      UiThread.schedule(expirySeconds * 1000, new ExpiryAnimator(this, newSelected));
    }
  }

  /**
   * If the natural width exceeds 300 times the display scale, the size is recomputed with that
   * width hint so the height reflects wrapped text. The final width is at least the natural width.
   */
  final void fitWidth() {
    Point preferred = LayoutUtil.measure(container);
    final int minWidth = preferred.x;
    final int maxWidth = 300 * DisplayUtil.scale(container);
    if (preferred.x > maxWidth) {
      preferred = container.computeSize(maxWidth, -1);
    }
    preferred.x = Math.max(preferred.x, minWidth);
    LayoutUtil.resize(container, preferred);
    // The parent is laid out again so its other children adapt to the new size.
    container.getParent().layout();
  }

  private void buildItem(@NotNull Notice item, @NotNull Composite container) {
    Markup markup = new Markup();
    item.fillMarkup(markup);

    Composite subContainer = ControlFactory.createPaintableComposite(container);
    Control icon = ControlFactory.createControl(iconFor(item), subContainer);

    Button previous = new Button(subContainer, SWT.ARROW | SWT.LEFT | SWT.FLAT);
    Button next = new Button(subContainer, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
    // One listener serves both arrows and tells them apart by the event widget.
    Listener navigationListener = ee -> {
      if (ee.widget == previous) {
        navigate(-1);
      } else if (ee.widget == next) {
        navigate(1);
      }
    };
    previous.addListener(SWT.Selection, navigationListener);
    next.addListener(SWT.Selection, navigationListener);

    int index = items.indexOf(item);
    boolean previousAvailable = index > 0;
    // index >= 0 keeps a notice missing from items from enabling next.
    boolean nextAvailable = index >= 0 && index < items.size() - 1;
    // With a single item, both arrows are hidden rather than disabled.
    if (!previousAvailable && !nextAvailable) {
      previous.setVisible(false);
      next.setVisible(false);
    } else {
      // Direction buttons are visible, but at the edges of the item set, only one of the two
      // is clickable.
      previous.setEnabled(previousAvailable);
      next.setEnabled(nextAvailable);
    }

    // Icon and previous/next buttons
    GridBuilder iconGrid = new GridBuilder(subContainer);
    iconGrid.beginRow();
    iconGrid.addLeadingGap();
    iconGrid.beginRow();
    // The icon spans three columns at column 0, and the arrows sit under it in columns 0 and 2.
    iconGrid.place(icon, iconGrid.currentRow(), 0, 1, 3, Alignment.CENTER, Alignment.CENTER);
    iconGrid.endRow();
    int rowNumber = iconGrid.currentRow();
    iconGrid.place(previous, rowNumber, 0);
    iconGrid.place(next, rowNumber, 2);

    String prefix = item.getPrefix();
    String p = item.getTitle();
    if (prefix != null) {
      // With a prefix, the title is passed through the translator instead of being shown as-is.
      p = Translator.translate2(prefix, item.getTitle(), WidgetType.notificationTitle, null);
    }
    if (items.size() > 1) {
      // Position counter: the second of three notices becomes "2/3: " followed by the title.
      p = index + 1 + "/" + items.size() + ": " + p;
    }
    WidthHolder titleWidthHolder = new WidthHolder();

    Control title = createTitle(p, titleWidthHolder, subContainer);
    // buildItem is only called with selected, so the close control targets the notice being built.
    Control buttonsContainer = createCloseButton(selected, subContainer);
    buttonsContainer.setVisible(item.isDetailVisible());
    // createMessage runs after createTitle with the same holder, so the message's widest-word
    // width is the one the grid uses.
    Control message = createMessage(item, markup, titleWidthHolder, subContainer);

    GridBuilder subGrid = GridBuilder.create(subContainer);
    subGrid.beginRow();
    subGrid.addGap();
    // The middle column takes the widest single-word width, so text can wrap down to one word per
    // line.
    subGrid.setColumnWidth(titleWidthHolder.getWidth());
    subGrid.addGap();

    subGrid.beginRow();
    int firstColumn = subGrid.currentRow();
    subGrid.place(title, firstColumn, 2);
    subGrid.place(buttonsContainer, firstColumn, 4, Alignment.BEGIN, Alignment.FILL);

    subGrid.endRow();
    // The message sits under the title and spans three columns.
    subGrid.place(message, subGrid.currentRow(), 2, 1, 3);

    subGrid.finish();
    subGrid.place(iconGrid, firstColumn, 0, subGrid.columnCount() - firstColumn + 1, 1, Alignment.BEGIN, Alignment.BEGIN);
  }

  private SizedPainter iconFor(Notice notice) {
    SizedPainter icon;
    // Any severity other than ERROR or WARNING gets the info icon.
    switch (notice.getSeverity()) {
      case ERROR:
        icon = UiIcons.getErrorIcon();
        break;

      case WARNING:
        icon = UiIcons.getWarningIcon();
        break;

      default:
        icon = UiIcons.getInfoIcon();
        break;
    }
    return icon;
  }

  private Control createCloseButton(Notice notification, Composite container) {
    return ActionControls.createCustomControl(new CloseAction(this, notification), container);
  }

  private Control createTitle(String title, WidthHolder widthHolder, Composite container) {
    // Returns the wrapper composite, not the StyledText, so the grid places the wrapper.
    return createText(title, null, UiThread.getFontSet().getTitleFont(), widthHolder, container).getParent();
  }

  private Control createMessage(Notice notification, Markup markup, WidthHolder widthHolder, Composite container) {
    StyledText result = createText(markup.getPlainText(), markup, UiThread.getFontSet().getMessageFont(), widthHolder, container);

    Listener listener = event -> {
      if (event.type == SWT.MouseUp && event.button == 1) {
        // A left-button release over a link passes the pair's second element to the notice's
        // handleLink.
        Pair link = StyledTextLinkListener.findLinkAt(result, event.x, event.y);
        if (link != null) {
          NotificationCenter.LOGGER.info("Link " + link + " clicked for " + notification);
          notification.handleLink((String)link.second);
        }
      } else if (event.type == SWT.FocusOut) {
        // Losing focus collapses any text selection.
        result.setSelection(0);
      } else if (event.type == SWT.MenuDetect && event.detail == SWT.MENU_MOUSE) {
        Menus.showMenu(manager -> {
          manager.addAction(new CopyAction(this, "Copy", result));
        }, event.x, event.y, result);
      }
    };
    result.addListener(SWT.FocusOut, listener);
    result.addListener(SWT.MouseUp, listener);
    result.addListener(SWT.MenuDetect, listener);
    return result.getParent();
  }

  private StyledText createText(String text, @Nullable Markup markup, Font font, WidthHolder titleWidthHolder, Composite container) {
    Composite container2 = ControlFactory.createPaintableComposite(container);
    ColorRegistry2.setRole("inherit", container2);
    GridLayout layout = new GridLayout(1, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    container2.setLayout(layout);

    StyledText result = new StyledText(container2, SWT.WRAP | SWT.READ_ONLY);
    result.setBackground(container2.getBackground());
    ColorRegistry2.setRole("inherit", result);
    // Read-only text without a caret, so it looks like a label yet still allows selection and
    // copy.
    result.setCaret(null);
    result.setFont(font);

    StyleRange[] styles = markup != null ? markup.toStyleRanges((Control) result) : null;

    // Replacing spaces with newlines gives one word per line, so the measured width is the widest
    // word: for "Disk almost full" it is the width of "almost".
    String wordPerLine = text.replace(' ', '\n');
    result.setText(wordPerLine);
    // Styles are reapplied after each setText, because replacing the text drops the existing style
    // ranges.
    if (styles != null) {
      result.setStyleRanges(styles);
    }
    int minWidth = LayoutUtil.measure(result).x;
    titleWidthHolder.setWidth(minWidth);

    result.setText(text);
    if (styles != null) {
      result.setStyleRanges(styles);
      markup.apply(result);
    }
    int width = LayoutUtil.measure(result).x;
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The width hint caps the first layout at 400 times the display scale. It is reset to -1
    // afterwards so that later layouts are not held to that hint.
    gridData.widthHint = Math.min(width, 400 * DisplayUtil.scale(result));
    result.setLayoutData(gridData);
    LayoutUtil.relayout(container2);
    gridData.widthHint = -1;
    return result;
  }
}
