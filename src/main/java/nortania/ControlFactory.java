/*
 * Builds themed SWT widgets for the UI thread. Most create methods construct the widget, apply
 * UiThread's theme and, on macOS, add fixed layout margins. Check boxes, radio buttons, links and
 * text labels pass their text through Translator. Text fields get key listeners for select-all,
 * and multi-line fields get a traverse filter that decides when Return and Tab leave the field.
 * Progress helpers map a processed/total pair onto a fixed 0..500 scale.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ControlFactory {
    /**
     * Read once at class load; when true, every composite from createPaintableComposite draws a
     * red outline of its bounds.
     */
    private static final boolean paintOutline = Config.getBoolean("debug.panel.paintOutline", false);

    /**
     * True only on macOS; it is also the argument handleDefaultButtonKey passes to
     * keypadCrOption.get.
     */
    public static final boolean marginsEnabled = Platform2.isMacOs();

    private static final BooleanProp keypadCrOption;

    static {
        // Created once in the static initializer and read again on every keypad Enter traversal.
        keypadCrOption = new KeypadCrOption();
    }

    @NotNull
    public static Button createButton(boolean toggle, @NotNull Composite parent) {
        // toggle picks SWT.TOGGLE, which keeps its pressed state, over a plain SWT.PUSH button.
        var button = new Button(parent, toggle ? SWT.TOGGLE : SWT.PUSH);
        var theme = UiThread.getTheme();
        theme.apply(button);
        if (Platform2.isMacOs()) {
            LayoutUtil.applyMargins(button, new Insets(6, 0, 6, 3));
        }
        return button;
    }

    @NotNull
    public static Button createCheckBox(@NotNull String text, @NotNull Composite parent) {
        var button = new Button(parent, SWT.CHECK);
        var theme = UiThread.getTheme();
        theme.apply(button);
        // WidgetType.checkbox and the parent are passed to the translator together with the text.
        button.setText(Translator.translate2(text, WidgetType.checkbox, parent));
        if (Platform2.isMacOs()) {
            LayoutUtil.applyMargins(button, new Insets(0, 1, 0, 0));
        }
        return button;
    }

    @NotNull
    public static Combo createComboBox(@NotNull Composite parent) {
        final var combo = new Combo(parent, SWT.BORDER);
        var theme = UiThread.getTheme();
        theme.apply(combo);
        if (Platform2.isMacOs()) {
            LayoutUtil.applyMargins(combo, new Insets(0, 0, 3, 2));
        }
        // Handles two shortcuts in an editable combo: Esc with no modifiers closes an open
        // drop-down, and MOD1+A selects all text. Setting type to SWT.None stops SWT from handing
        // the event to later listeners, and doit false blocks the default key handling.
        combo.addListener(SWT.KeyDown, (e) -> {
            // Mouse-button bits are masked out so the modifier test is exact; Shift+Esc, for
            // example, does not close the list.
            final var modifiers = e.stateMask & SWT.MODIFIER_MASK;
            // Esc only closes the list while it is shown; otherwise the event passes on unchanged.
            if (modifiers == 0 && e.keyCode == SWT.ESC && combo.getListVisible()) {
                combo.setListVisible(false);
                e.doit = false;
                e.type = SWT.None;
            } else if (modifiers == SWT.MOD1 && e.keyCode == 'a') {
                //select all
                combo.setSelection(new Point(0, combo.getText().length()));
                e.doit = false;
                e.type = SWT.None;
            }
        });

        return combo;
    }

    @NotNull
    public static Combo createReadOnlyCombo(@NotNull Composite parent) {
        // READ_ONLY blocks typing, so this combo gets no key listener.
        final var combo = new Combo(parent, SWT.READ_ONLY | SWT.BORDER);
        var theme = UiThread.getTheme();
        theme.apply(combo);
        if (Platform2.isMacOs()) {
            LayoutUtil.applyMargins(combo, new Insets(0, 0, 3, 3));
        }
        return combo;
    }

    @NotNull
    public static Label createLabel(@NotNull Composite parent) {
        var label = new Label(parent, SWT.NULL);
        var theme = UiThread.getTheme();
        theme.apply(label);
        return label;
    }

    @NotNull
    public static Label createImageLabel(@NotNull Image image, @NotNull Composite parent) {
        var label = new Label(parent, SWT.NULL);
        var theme = UiThread.getTheme();
        theme.apply(label);
        label.setImage(image);
        return label;
    }

    @NotNull
    public static Control createControl(@NotNull SizedPainter painter, @NotNull Composite parent) {
        // The painter is wrapped in a PainterControl, and only its underlying control is returned.
        return new PainterControl(painter, parent).getControl();
    }

    @NotNull
    public static Label createTextLabel(@NotNull String text, @NotNull Composite parent) {
        // Translated with WidgetType.label, unlike createWrappingLabel, which uses its text as
        // given.
        return createStyledLabel(Translator.translate2(text, WidgetType.label, parent), SWT.LEFT, parent);
    }

    @NotNull
    public static Label createWrappingLabel(@NotNull String text, @NotNull Composite parent) {
        return createStyledLabel(text, SWT.LEFT, parent);
    }

    @NotNull
    public static Label createStyledLabel(@NotNull String text, int style, @NotNull Composite parent) {
        var label = new Label(parent, style);
        var theme = UiThread.getTheme();
        theme.apply(label);
        label.setText(text);
        return label;
    }

    @NotNull
    public static Link createLink(@NotNull String text, @NotNull Listener listener, @NotNull Composite parent) {
        return createLinkWithFont(text, null, listener, parent);
    }

    @NotNull
    public static Link createLinkWithFont(@NotNull String text, @Nullable Font font, @NotNull Listener listener, @NotNull Composite parent) {
        // An explicit font replaces the theme: the theme is applied only when font is null.
        var link = new Link(parent, SWT.NULL);
        if (font != null)
            link.setFont(font);
        else
        {
            var theme = UiThread.getTheme();
            theme.apply(link);
        }
        // Link styling is applied in both branches, after the font or the theme has been set.
        DisplayUtil.applyLinkStyle(link);
        if (Platform2.isMacOs()) {
            LayoutUtil.applyMargins(link, new Insets(0, 0, 0, 2));
        }
        link.setText(Translator.translate2(text, WidgetType.label, parent));
        // The caller's listener receives SWT.Selection, which a Link fires when the user clicks a
        // link in its text.
        link.addListener(SWT.Selection, listener);
        return link;
    }

    @NotNull
    public static Composite createPaintableComposite(@NotNull Composite parent) {
        // NO_RADIO_GROUP stops SWT from making radio-button children mutually exclusive;
        // createRadioButton registers each button with a RadioOptionGroup instead.
        Composite composite = new Composite(parent, SWT.NO_RADIO_GROUP);
        if (paintOutline) {
            composite.addPaintListener((e) -> {
                e.gc.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_RED));
                Point size = composite.getSize();
                // Width and height are reduced by one because drawRectangle covers one pixel more
                // than its size; a 100x50 composite gets its outline on pixels 0..99 and 0..49.
                e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
            });
        }
        return composite;
    }

    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return createPaintableComposite(parent);
    }

    /**
     * Fixed resolution shared by initProgressBar, updateProgressBar and reportProgress.
     */
    private static final int PROGRESS_BAR_MAX = 500;

    /**
     * Must be called before updateProgressBar so the bar's maximum matches the 0..500 scale it
     * writes.
     */
    public static void initProgressBar(ProgressBar progressBar) {
        progressBar.setMinimum(0);
        progressBar.setMaximum(PROGRESS_BAR_MAX);
    }

    public static void updateProgressBar(long processed, long total, ProgressBar bar) {
        // The product is computed in double, so there is no long overflow and no integer division.
        // Example: 3 of 7 gives 3*500/7 = 214.28, rounded to 214. The clamp caps over-reporting: 8
        // of 7 gives 571, stored as 500.
        int progress = Math.clamp((int) Math.round(1D * processed * PROGRESS_BAR_MAX / total), 0, PROGRESS_BAR_MAX);

        bar.setSelection(progress);
    }

    public static void reportProgress(long processed, long total, ProgressListener progressListener) {
        // A zero total skips the scaling and its division, so the listener receives (processed,
        // 0).
        if (total == 0) {
            progressListener.update(processed, total);
        } else {
            // Otherwise the listener always sees a value out of 500; 1 of 4, for example, is
            // reported as 125 of 500.
            int progress = Math.clamp((int) Math.round(1D * processed * PROGRESS_BAR_MAX / total), 0, PROGRESS_BAR_MAX);
            progressListener.update(progress, PROGRESS_BAR_MAX);
        }
    }

    @NotNull
    public static Button createRadioButton(@NotNull String text, @NotNull RadioOptionGroup group, @NotNull Composite parent) {
        var button = new Button(parent, SWT.RADIO);
        var theme = UiThread.getTheme();
        theme.apply(button);
        // Translated with WidgetType.radioButton before the button joins the caller's group.
        button.setText(Translator.translate2(text, WidgetType.radioButton, parent));
        group.add(button);
        if (Platform2.isMacOs()) {
            LayoutUtil.applyMargins(button, new Insets(0, 1, 0, 0));
        }
        return button;
    }

    public static void setup(@NotNull StyledText text) {
        // Currently only installs the key bindings.
        setupKeyBindings(text);
    }

    public static void setupKeyBindings(@NotNull StyledText text) {
        text.setKeyBinding(SWT.MOD1 | 'A', ST.SELECT_ALL);

        // Ctrl+Backspace and Ctrl+Delete delete the word before or after the caret on every
        // platform.
        text.setKeyBinding(SWT.CTRL | SWT.BS, ST.DELETE_WORD_PREVIOUS);

        text.setKeyBinding(SWT.CTRL | SWT.DEL, ST.DELETE_WORD_NEXT);

        // Emacs-style Ctrl bindings are added only on macOS, and only when the swt.modifiers.macOS
        // property is absent or exactly "true".
        if (Platform2.isMacOs() && "true".equals(System.getProperty("swt.modifiers.macOS", "true"))) {
            // Ctrl+A/E go to line start and end, Ctrl+B/F move left and right, and Ctrl+N/P move
            // down and up; each Shift variant extends the selection.
            bindMacKey('A', SWT.HOME, SWT.SHIFT | SWT.HOME, text);
            bindMacKey('B', SWT.ARROW_LEFT, SWT.SHIFT | SWT.ARROW_LEFT, text);
            bindMacKey('E', SWT.END, SWT.SHIFT | SWT.END, text);
            bindMacKey('F', SWT.ARROW_RIGHT, SWT.SHIFT | SWT.ARROW_RIGHT, text);
            bindMacKey('N', SWT.ARROW_DOWN, SWT.SHIFT | SWT.ARROW_DOWN, text);
            bindMacKey('P', SWT.ARROW_UP, SWT.SHIFT | SWT.ARROW_UP, text);
            // Ctrl+D deletes the next character, Ctrl+H the previous one, and Ctrl+W the previous
            // word.
            text.setKeyBinding(SWT.CTRL | 'D', ST.DELETE_NEXT);
            text.setKeyBinding(SWT.CTRL | 'H', ST.DELETE_PREVIOUS);
            text.setKeyBinding(SWT.CTRL | 'W', ST.DELETE_WORD_PREVIOUS);
        }
    }

    @NotNull
    public static Text createTextField(boolean wrap, boolean border, @NotNull Composite parent) {
        // Both scroll bars are always on; wrap and border are optional. createStyledTextField then
        // adds SWT.MULTI and the traverse filter.
        var options = SWT.V_SCROLL | SWT.H_SCROLL;
        if (wrap) {
            options |= SWT.WRAP;
        }
        if (border) {
            options |= SWT.BORDER;
        }
        return createStyledTextField(parent, options);
    }

    @NotNull
    public static Text createTextFieldWithHint(String message, @NotNull Composite parent) {
        // A search field whose message shows as a hint while it is empty; it gets no select-all
        // listener and no macOS margin.
        var options = SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL;
        final var textField = new Text(parent, options);
        var theme = UiThread.getTheme();
        theme.apply(textField);
        textField.setMessage(message);
        return textField;
    }

    @NotNull
    public static Text createTextBox(@NotNull Composite parent, boolean selectAllOnCtrlA) {
        return createTextInternal(parent, SWT.BORDER | SWT.SINGLE, selectAllOnCtrlA);
    }

    @NotNull
    public static Text createTextBoxWithStyle(@NotNull Composite parent, int style) {
        // The caller's style is ORed with SINGLE; there is no border unless the style includes
        // one, and select-all is always on.
        return createTextInternal(parent, SWT.SINGLE | style, true);
    }

    @NotNull
    public static Text createWrappedTextBox(boolean rightAligned, @NotNull Composite parent) {
        // rightAligned picks SWT.RIGHT; the field is single-line and bordered with select-all on.
        int alignment = rightAligned ? SWT.RIGHT : SWT.LEFT;
        return createTextInternal(parent, SWT.BORDER | SWT.SINGLE | alignment, true);
    }

    /**
     * Acts only on keypad Enter. When the option is on and the shell has an enabled default
     * button, doit becomes true so the Return traversal goes ahead and SWT selects that button. In
     * every other case doit is left as it was.
     */
    public static void handleDefaultButtonKey(Event event) {
        if (event.keyCode == SWT.KEYPAD_CR) {
            if (keypadCrOption.get(marginsEnabled)) {
                // Assumes the event's widget is a Control.
                Shell parentShell = ((Control) event.widget).getShell();
                Button defaultButton = parentShell.getDefaultButton();
                if (defaultButton != null && defaultButton.isEnabled()) {
                    event.doit = true;
                }
            }
        }
    }

    @NotNull
    public static Slider createSlider(@NotNull Composite parent) {
        int mode = 0;
        mode |= SWT.VERTICAL;
        Slider slider = new Slider(parent, mode);
        // Height is three times the computed width; a width of 15 gives a 15x45 slider.
        Point size = LayoutUtil.computeSize(slider);
        int min = size.x;
        int optimal = min * 3;
        LayoutUtil.setSize(slider, new Point(min, optimal));

        return slider;
    }

    @NotNull
    private static Text createStyledTextField(@NotNull Composite parent, int style) {
        var textField = createTextInternal(parent, SWT.MULTI | style, true);

        // A multi-line Text keeps Return and Tab for editing by default; the filter decides when
        // they traverse instead.
        installKeyFilter(textField);

        return textField;
    }

    // binds Ctrl+key to the action and Ctrl+Shift+key to its selecting variant
    private static void bindMacKey(char key, int noShiftKey, int shiftKey, StyledText widget) {
        widget.setKeyBinding(key | SWT.CTRL, noShiftKey);
        widget.setKeyBinding(key | SWT.SHIFT | SWT.CTRL, shiftKey);
    }

    private static void installKeyFilter(Control input) {
        // Ctrl+Return always traverses. On macOS, keypad Enter and Command+Return traverse too.
        // Any other Return is passed to handleDefaultButtonKey. Tab and Shift+Tab move focus
        // unless MOD1 is held.
        input.addListener(SWT.Traverse, e -> {
            if (e.detail == SWT.TRAVERSE_RETURN) {
                int mods = e.stateMask & SWT.MODIFIER_MASK;
                // The comparison is exact, so Ctrl+Shift+Return does not count as Ctrl+Return.
                e.doit = mods == SWT.CTRL;
                if (!e.doit) {
                    if (Platform2.isMacOs()) {
                        e.doit = e.keyLocation == SWT.KEYPAD || mods == SWT.COMMAND;
                    }
                    if (!e.doit) {
                        handleDefaultButtonKey(e);
                    }
                }
            } else if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
                // With MOD1 held, doit is left as SWT set it.
                if ((e.stateMask & SWT.MOD1) == 0) {
                    e.doit = true;
                }
            }
        });
    }

    private static Text createTextInternal(@NotNull Composite parent, int options, boolean selectAllOnCtrlA) {
        final var textField = new Text(parent, options);
        final var theme = UiThread.getTheme();
        theme.apply(textField);
        // SINGLE is a positive bit, so any non-zero AND means single-line; multi-line fields get
        // no macOS margin.
        if ((options & SWT.SINGLE) > 0) {
            if (Platform2.isMacOs()) {
                LayoutUtil.applyMargins(textField, new Insets(0, 1, 0, 0));
            }
        }
        if (selectAllOnCtrlA) {
            textField.addListener(SWT.KeyDown, (e) -> {

                // Skips events an earlier listener has already consumed.
                if (!e.doit)
                    return;

                // select all shortcut (ctrl+A)
                if (e.stateMask == SWT.MOD1 && e.keyCode == 'a') {
                    textField.selectAll();
                    // Clearing doit stops the 'a' from also being handled as a typed character.
                    e.doit = false;
                }
            });
        }

        return textField;
    }
}
