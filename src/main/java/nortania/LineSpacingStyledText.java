package nortania;

import com.miratra.q.core.prop.IntProperty;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.Nullable;

public class LineSpacingStyledText extends StyledText {
  private static final IntProperty LINE_SPACING_OPTION = new LineSpacingOption();

  int[] lineSpacings;
  private final Map keyActions;
  private int[] lineOffsets;
  /** The separator found at the first edit, kept when an edit (Select All, then typing) leaves the text a single line. */
  private String lineDelimiter;

  public LineSpacingStyledText(final Composite parent, final int style) {
    super(parent, style);

    this.keyActions = new HashMap();

    if (Platform2.needsTextNavigationKeys()) {
      this.setKeyBinding(SWT.MOD1 | SWT.HOME, ST.TEXT_START);
      this.setKeyBinding(SWT.MOD1 | SWT.END, ST.TEXT_END);
      this.setKeyBinding(SWT.MOD1 | SWT.ARROW_UP, SWT.NONE);
      this.setKeyBinding(SWT.MOD1 | SWT.ARROW_DOWN, SWT.NONE);
    }

    final var lineSpacing = LINE_SPACING_OPTION.getValue();
    if (lineSpacing > 0) {
      setLineSpacing(lineSpacing);
    }

    final var listener = (Listener) event -> {
      // Any text change invalidates the cached line offsets.
      if (event.type == SWT.Verify) {
        invalidateOffsets();
        if (lineDelimiter == null) {
          lineDelimiter = getLineDelimiter();
        }
        // a character typed in overwrite mode over an emoji replaced half of it (the lone half was saved as '?'), over a flag,
        // an emoji with a skin tone or a letter with a combining accent its first part: the whole character as shown is replaced
        if (event.end > event.start && event.end < getCharCount()) {
          final var line = getLineAtOffset(event.end);
          final var text = getLine(line);
          final var column = event.end - getOffsetAtLine(line);
          if (column < text.length()) {
            event.end += LineUtils.wholeCharacter(text, column, true) - column;
          }
        }
        if (breaksLines(event.text)) {
          setFixedLineMetrics(null);
          setLineSpacingProvider(line -> null); // lines of their own heights: taken as one row each, the lines below stood a row off their numbers, colours and bands
        }
        return;
      }

      if (event.type == ST.VerifyKey) {
        if (!event.doit) {
          return;
        }
        if ((event.keyCode & SWT.KEY_MASK) == 0) {
          return;
        }
        final var keyAction = findKeyAction(event);
        if (keyAction != null && keyAction.handleKey(this, event)) {
          event.doit = false;
        }
      }
    };
    this.addListener(SWT.Verify, listener);
    this.addListener(ST.VerifyKey, listener);
  }

  @Override
  public void setText(final String text) {
    super.setText(text);
    invalidateOffsets();
    lineDelimiter = null;
  }

  /** A text ending in a CR put over one ending in a LF broke SWT's line index ('IndexOutOfBounds', the pane left blank): it goes in with a character after it, which then goes. */
  @Override
  public void replaceTextRange(final int start, final int length, final String text) {
    super.replaceTextRange(start, length, text.endsWith("\r") ? text + " " : text);
    if (text.endsWith("\r"))
      super.replaceTextRange(start + text.length(), 1, "");
  }

  /** The separator of the first line, so that typed and pasted line breaks keep the text's line-ending style. */
  @Override
  public String getLineDelimiter() {
    final var c = getContent();
    // a lone CR before CRLF ('a\r\r\n') ends a line of CRLF text: typed line breaks were lone CRs in it
    if (c.getLineCount() > 1 && c.getTextRange(c.getLine(0).length(), Math.min(3, c.getCharCount() - c.getLine(0).length())).equals("\r\r\n"))
      return "\r\n";
    return c.getLineCount() > 1 ? c.getTextRange(c.getLine(0).length(), c.getOffsetAtLine(1) - c.getLine(0).length()) : lineDelimiter != null ? lineDelimiter : super.getLineDelimiter();
  }

  public int getLineSpacingAt(final int line) {
    if (lineSpacings != null && line < lineSpacings.length) {
      return lineSpacings[line];
    }
    return getLineSpacing();
  }

  public void setLineSpacingAt(final int line, final int value) {
    final var lineCount = getLineCount();
    if (this.lineSpacings == null) {
      this.lineSpacings = new int[lineCount];
      this.setLineSpacingProvider(new ArrayLineSpacingProvider(this));
    } else if (this.lineSpacings.length != lineCount) {
      final var array = new int[lineCount];
      System.arraycopy(lineSpacings, 0, array, 0, Math.min(lineSpacings.length, array.length));
      lineSpacings = array;
    }
    lineSpacings[line] = value;
  }

  public void clearLineSpacings() {
    lineSpacings = null;
    setLineSpacingProvider(null);
  }

  public final int getLineHeightAt(final int line, final boolean includeSpacing) {
    if (!computeLineOffsets()) {
      return getLineHeight() + (includeSpacing ? getLineSpacing() : 0);
    }
    var height = lineOffsets[line + 1] - lineOffsets[line];
    if (!includeSpacing) {
      height -= lineSpacings == null || line >= lineSpacings.length ? getLineSpacing() : lineSpacings[line];
    }
    return height;
  }

  public int getTotalHeight() {
    final var lineCount = getLineCount();
    if (!computeLineOffsets()) {
      return (getLineHeight() + getLineSpacing()) * lineCount;
    }
    return lineOffsets[lineCount];
  }

  /**
   * Registers an action for the given key code. Letters are registered for both
   * upper and lower case; the default key binding of the key code is removed.
   */
  public void setKeyAction(
      final int keyCode, final KeyAction keyAction) {
    if (keyAction == null) {
      throw new NullPointerException();
    }

    final int mask = keyCode & SWT.MODIFIER_MASK;

    final int key = keyCode & SWT.KEY_MASK;
    final char l = (char) key;
    if (Character.isDefined(key) && Character.isLetter(l)) {
      keyActions.put(Character.toUpperCase(l) | mask, keyAction);
      keyActions.put(Character.toLowerCase(l) | mask, keyAction);
    } else {
      keyActions.put(keyCode, keyAction);
    }

    setKeyBinding(keyCode, SWT.NONE);
  }

  @Nullable
  public KeyAction findKeyAction(final Event event) {
    if (event.keyCode == SWT.CR && event.character != '\r') {
      return null;
    }

    return (KeyAction) keyActions.get(event.keyCode | event.stateMask);
  }

  public String getLineText(final int line) {
    final var c = getContent();
    final var count = c.getLineCount();
    if (line < 0 || line >= count - 1) {
      return "";
    }
    final var lineStart = c.getOffsetAtLine(line);
    final var lineEnd = c.getOffsetAtLine(line + 1);
    final var startFrom = Math.max(lineStart, lineEnd - 2);
    final var s = c.getTextRange(startFrom, lineEnd - startFrom);
    var n = s.length();
    while (n-- > 0) {
      final var l = s.charAt(n);
      if (l != '\n' && l != '\r') {
        break;
      }
    }
    return s.substring(n + 1);
  }

  @Override
  public void setFont(@Nullable final Font font) {
    setFixedLineMetrics(null); // else the lines keep the height of the font shown before
    super.setFont(font);

    final var gc = new GC(this);
    try {
      gc.setFont(this.getFont());
      this.setFixedLineMetrics(breaksLines(getText()) ? null : gc.getFontMetrics());
    } finally {
      gc.dispose();
    }
  }

  /** Pango breaks a line at U+2028 and U+2029, which fixed line metrics refuse (the text was not shown). */
  private static boolean breaksLines(final String text) {
    return text.indexOf('\u2028') >= 0 || text.indexOf('\u2029') >= 0;
  }

  private boolean computeLineOffsets() {
    if (lineSpacings == null) {
      lineOffsets = null;
      return false;
    }
    if (lineOffsets != null) {
      return true;
    }

    final var lineCount = getLineCount();
    lineOffsets = new int[lineCount + 1];
    lineOffsets[0] = 0;
    for (var i = 0; i < lineCount; i++) {
      final var offsetAtLine = getOffsetAtLine(i);
      final var lineHeight = getLineHeight(offsetAtLine);
      final var lineSpacing = i < lineSpacings.length ? lineSpacings[i] : getLineSpacing();
      lineOffsets[i + 1] = lineOffsets[i] + lineHeight + lineSpacing;
    }

    return true;
  }

  private void invalidateOffsets() {
    lineOffsets = null;
  }
}
