/*
 * Shows a location's path in a read-only single-line StyledText that acts like a breadcrumb. One
 * listener handles mouse move, exit, up, focus and menu events, mapping points to path segments
 * through the PathSegments stored by setPath. Hovering underlines the path up to the segment under
 * the pointer. A left click navigates to that prefix, and a right click offers select and copy
 * actions. Nothing happens until setPath has stored segments, and clicks and menus are ignored
 * while text is selected.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Renders a path as a StyledText widget that supports hover-underline and click-to-navigate.
 */
final class PathTextView {
    private final PathNavigator navigator;
    private final StyledText styledText;
    private PathSegments pathSegments;

    public PathTextView(@NotNull PathNavigator navigator, @NotNull Composite parent) {
        this.navigator = navigator;

        int flags = SWT.READ_ONLY | SWT.SINGLE;
        this.styledText = new StyledText(parent, flags);
        // No caret, and the parent's background, so the bar reads as a label rather than an input.
        styledText.setCaret(null);
        ColorRegistry2.applyStyle("inherit", styledText);
        styledText.setBackground(parent.getBackground());

        var eventListener = ((Listener) e -> {
            if (e.type == SWT.MouseMove) {
                updateHover(e.x, e.y);
            } else if (e.type == SWT.MouseExit) {
                clearUnderline();
            } else if (e.type == SWT.MouseUp) {
                if (e.button == 1) { // left button
                    onClick(e.x, e.y);
                }
            } else if (e.type == SWT.FocusIn) {
                navigator.clearState();
            } else if (e.type == SWT.MenuDetect) {
                if (e.detail == 0) { // triggered by the mouse
                    showContextMenu(e.x, e.y);
                }
            }
        });
        styledText.addListener(SWT.MouseMove, eventListener);
        styledText.addListener(SWT.MouseExit, eventListener);
        styledText.addListener(SWT.MouseUp, eventListener);
        styledText.addListener(SWT.FocusIn, eventListener);
        styledText.addListener(SWT.MenuDetect, eventListener);
        styledText.addListener(SWT.Resize, e -> showEnd()); // also once the pane is made narrower
        LayoutUtil.applyGridData(this.styledText);
    }

    public Control getControl() {
        return styledText;
    }

    public void setPath(@NotNull Location location) {
        this.pathSegments = location.getLocation();
        styledText.setText(this.pathSegments.getText());
        showEnd();
    }

    /** A path longer than the bar shows its end, the pane's own folder (its start cut off, not that folder). */
    private void showEnd() {
        styledText.setHorizontalIndex(styledText.getCharCount());
    }

    /**
     * A point not over a segment removes any underline.
     */
    private void updateHover(int x, int y) {
        if (pathSegments == null)
            return; // not initialized yet

        var textOffset = offsetAt(x, y);
        if (textOffset < 0) {
            clearUnderline();
            return;
        }

        underlineRange(textOffset);
    }

    /**
     * While text is selected, a click finishes the selection instead of navigating.
     */
    private void onClick(int x, int y) {
        if (hasSelection())
            return;

        var textOffset = offsetAt(x, y);
        if (textOffset < 0)
            return;

        // StyledText.getText includes its end index, so the prefix runs through the segment
        // offset, and capping at charCount − 1 keeps that index in range.
        var length = Math.min(textOffset, this.styledText.getCharCount() - 1);
        var path = styledText.getText(0, length);

        navigateTo(path);
    }

    /**
     * For example, with separator / and text /a/b/c, a path of /a/ leaves b/c. Its first part, b,
     * becomes the target name, so the folder just left is selected.
     */
    void navigateTo(String path) {
        if (pathSegments == null)
            return;
        var base = pathSegments.locate(path);
        var text = pathSegments.getText();
        if (text.startsWith(path) && text.length() > path.length()) // a folder above: its part of the path left is selected, as Backspace does
            base.setName(text.substring(path.length()).split(java.util.regex.Pattern.quote(java.io.File.separator))[0]);
        navigator.clearState();
        navigator.navigate(base, true);
    }

    /**
     * getOffsetAtPoint gives −1 when no character lies under the point, and then so does this
     * method.
     */
    private int offsetAt(int x, int y) {
        var offset = styledText.getOffsetAtPoint(new Point(x, y));
        if (offset < 0)
            return -1;
        return pathSegments.segmentAt(offset);
    }

    private boolean hasSelection() {
        var selection = styledText.getSelection();
        return selection.x != selection.y;
    }

    /**
     * The range is widened by one character unless it already reaches the end, matching the
     * inclusive prefix a click takes. For example, offset 5 in 20 characters underlines 6.
     */
    private void underlineRange(int length) {
        var fullLength = this.styledText.getCharCount();
        if (length < fullLength) {
            length++;
        }
        var underline = new StyleRange();
        underline.underline = true;
        underline.underlineStyle = SWT.UNDERLINE_LINK;
        styledText.setStyleRanges(0, fullLength,
                new int[]{0, length}, new StyleRange[]{underline});
    }

    /**
     * Null ranges clear every style in the text.
     */
    private void clearUnderline() {
        styledText.setStyleRanges(0, styledText.getCharCount(),
                null, null);
    }

    private void showContextMenu(int x, int y) {
        if (hasSelection())
            return;

        // MenuDetect gives display coordinates, so they are converted for hit-testing, and the
        // menu opens at the original ones.
        var local = styledText.toControl(x, y);
        var textOffset = offsetAt(local.x, local.y);
        if (textOffset < 0)
            return;

        var length = Math.min(textOffset, this.styledText.getCharCount() - 1);
        var path = styledText.getText(0, length);

        Menus.show(menu -> {
            menu.addDefault(new SelectPathAction(this, "Select Path", path));
            menu.add(new CopyPathAction(this, "Copy", path));
        }, x, y, this.styledText);
    }
}
