package nortania;

import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * A color scheme, stored in a {@link OptionsBackend}.
 * <p>
 * Single colors are held by {@link ColorSetting}.
 * IMPORTANT: Every possible color setting must be added to {@link #applyDefaults()}.
 *
 * @see ColorSetting
 */
public final class ColorScheme2 {

    /**
     * Predefined color schemes by name.
     */
    // @formatter:off
    public static final Map themes = Map.of(
        "Dark Default"           , (Supplier<OptionsBackend>) () -> createDarkDefault(),
        "Dark Amber"             , (Supplier<OptionsBackend>) () -> createTheme(0x100C08, 0x241B11, 0xE9AB4B, 0x674C23, 0xE9DDC9, 0x241A11, 0x7D5C2A, 0xFFDDA9, 0xFFDDA9, 0xA38D6C, 0x808080, true, 0x513C1C, true),
        "Dark Desert"            , (Supplier<OptionsBackend>) () -> createTheme(0x332F2C, 0x36312E, 0x928F8D, 0xDD9E64, 0x332F2C, 0x443E3C, 0x69492C, 0xDD9E64, 0xEFE4DA, 0x72706D, 0x676563, true, 0x5A493A, true),
        "Dark Cool Blue"         , (Supplier<OptionsBackend>) () -> createTheme(0x002E63, 0x0F3866, 0xE2E2E2, 0x61818D, 0xE2E2E2, 0x0A386B, 0x000000, 0xFF9966, 0xFF9966, 0x808080, 0xB0B0B0, true, 0x66727F, true),
        "Dark Dschungle"         , (Supplier<OptionsBackend>) () -> createTheme(0x1A2421, 0x1F2C27, 0xC4D192, 0x555F4B, 0xD8DCCB, 0x293632, 0x768055, 0xE9D66B, 0xE9D66B, 0x939A7C, 0x939A7C, true, 0x728054, true),
        "Light Default"          , (Supplier<OptionsBackend>) () -> new DefaultSettings(),
        "Light Latte Macchiato"  , (Supplier<OptionsBackend>) () -> createTheme(0xEAE3D5, 0xECE6D9, 0x473325, 0xCBBDB4, 0x473325, 0xE6DECE, 0x8D6347, 0x9C6623, 0x9C6623, 0x8B7E73, 0x808080, true, 0xDCD5CA, true),
        "Light Spring"           , (Supplier<OptionsBackend>) () -> createTheme(0xF5F5DC, 0xF2F2D5, 0x3D2B1F, 0x556B2F, 0xF5F5DC, 0xDBDFCA, 0xAEBF95, 0xFF2052, 0xF8C0BA, 0x877C6B, 0xBFBF95, true, 0xD4D1BA, true),
        "Classic NC"             , (Supplier<OptionsBackend>) () -> createTheme(0x000086, 0x002286, 0xF4F4F4, 0x008484, 0xF4F4F4, 0x414141, 0x888888, 0xF8303F, 0xF8303F, 0xC0C0C0, 0xC0C0C0, false, 0xC0C0C0, true)
    );
    // @formatter:on

    private final boolean useDefaults;

    private final ColorSetting background;
    private final ColorSetting foreground;
    private final ColorSetting background2;
    private final ColorSetting selectionBackground;
    private final ColorSetting selectionForeground;
    private final ColorSetting selectionUnfocusedBackground;
    private final ColorSetting selectionUnfocusedBorder;
    private final ColorSetting hidden;
    private final ColorSetting hiddenSelected;
    private final ColorSetting marked;
    private final ColorSetting markedSelected;
    private final ColorSetting separator;

    private final BooleanSetting alternatingRows;
    private final BooleanSetting verticalSeparator;

    /**
     *
     * @param settings Inner instance that stores the color scheme
     */
    public ColorScheme2(@NotNull OptionsBackend settings) {

        this.useDefaults = settings.contains("background");

        this.background = new ColorSetting("background", 0xFFFFFF, settings);
        this.foreground = new ColorSetting("foreground", 0x000000, settings);
        this.background2 = new ColorSetting("background2", 0xF8F8F8, settings);
        this.selectionBackground = new ColorSetting("selectionBackground", 0xBFDDF5, settings);
        this.selectionForeground = new ColorSetting("selectionForeground", 0x000000, settings);
        this.selectionUnfocusedBackground = new ColorSetting("selectionUnfocusedBackground", 0xF6F5F4, settings);
        this.selectionUnfocusedBorder = new ColorSetting("selectionUnfocusedBorder", 0xDEDDDA, settings);
        this.hidden = new ColorSetting("hidden", 0x808080, settings);
        this.hiddenSelected = new ColorSetting("hiddenSelected", 0x808080, settings);
        this.marked = new ColorSetting("marked", 0xFF0000, settings);
        this.markedSelected = new ColorSetting("markedSelected", 0xFF0000, settings);
        this.separator = new ColorSetting("separator", 0xCCCCCC, settings);

        this.alternatingRows = new BooleanSetting("alternatingRows", true, settings);
        this.verticalSeparator = new BooleanSetting("verticalSeparator", true, settings);
    }


    public Color getBackground() { return background.getColor(); }
    public void setBackground(@NotNull Color color) { background.setColor(color); }

    public Color getForeground() { return foreground.getColor(); }
    public void setForeground(@NotNull Color color) { foreground.setColor(color); }

    public Color getBackground2() { return background2.getColor(); }
    public void setBackground2(@NotNull Color color) { background2.setColor(color); }

    public Color getSelectionBackground() { return selectionBackground.getColor(); }
    public void setSelectionBackground(@NotNull Color color) { selectionBackground.setColor(color); }

    public Color getSelectionForeground() { return selectionForeground.getColor(); }
    public void setSelectionForeground(@NotNull Color color) { selectionForeground.setColor(color); }

    public Color getSelectionUnfocusedBackground() { return selectionUnfocusedBackground.getColor(); }
    public void setSelectionUnfocusedBackground(@NotNull Color color) { selectionUnfocusedBackground.setColor(color); }

    public Color getSelectionUnfocusedBorder() { return selectionUnfocusedBorder.getColor(); }
    public void setSelectionUnfocusedBorder(@NotNull Color color) { selectionUnfocusedBorder.setColor(color); }

    public Color getHidden() { return hidden.getColor(); }
    public void setHidden(@NotNull Color color) { hidden.setColor(color); }

    public Color getHiddenSelected() { return hiddenSelected.getColor(); }
    public void setHiddenSelected(@NotNull Color color) { hiddenSelected.setColor(color); }

    public Color getMarked() { return marked.getColor(); }
    public void setMarked(@NotNull Color color) { marked.setColor(color); }

    public Color getMarkedSelected() { return markedSelected.getColor(); }
    public void setMarkedSelected(@NotNull Color color) { markedSelected.setColor(color); }

    public Color getSeparator() { return separator.getColor(); }
    public void setSeparator(@NotNull Color color) { separator.setColor(color); }

    public boolean isAlternatingRows() { return alternatingRows.get(); }
    public void setAlternatingRows(boolean value) { alternatingRows.set(value); }

    public boolean isVerticalSeparator() { return verticalSeparator.get(); }
    public void setVerticalSeparator(boolean value) { verticalSeparator.set(value); }


    /** Applies the dark default colors to this scheme, unless a background is already stored */
    public void applyDefaults() {
        if (useDefaults)
            return;

        var defaults = new ColorScheme2(createDarkDefault());
        setBackground(defaults.getBackground());
        setForeground(defaults.getForeground());
        setBackground2(defaults.getBackground2());
        setSelectionBackground(defaults.getSelectionBackground());
        setSelectionForeground(defaults.getSelectionForeground());
        setSelectionUnfocusedBackground(defaults.getSelectionUnfocusedBackground());
        setSelectionUnfocusedBorder(defaults.getSelectionUnfocusedBorder());
        setMarked(defaults.getMarked());
        setMarkedSelected(defaults.getMarkedSelected());
        setHidden(defaults.getHidden());
        setHiddenSelected(defaults.getHiddenSelected());
        setSeparator(defaults.getSeparator());

        setVerticalSeparator(defaults.isVerticalSeparator());
    }

    /** Creates the default dark color scheme */
    private static @NotNull OptionsBackend createDarkDefault() {
        return createTheme(0x282828, 0x2C2C2C, 0xD0D0D0, 0x485394, 0xD0D0D0, 0x3F3F3F, 0x606060, 0xDDB577, 0xDDB577, 0x808080, 0xAAAAAA, true, 0x606060, true);
    }


    /**
     * Creates a theme from the given colors. Not part of the public API.
     *
     * @param background      the background color as hex RGB value, e.g. 0xFFFFFF
     * @param background2     the second background (hex RGB value)
     * @param foreground      the foreground (hex RGB value)
     * @param selection       the background color of a selected element (hex RGB value)
     * @param selectionFG     the foreground color of a selected element (hex RGB value)
     * @param selectionUnf    the selection background color for unfocused controls (hex RGB value)
     * @param selectionUnfBdr the selection border color for unfocused controls (hex RGB value)
     * @param marked          color for marked files
     * @param markedSel       color for marked files that are also selected
     * @param hidden          color for hidden files
     * @param hiddenSel       color for hidden files that are also selected
     * @param verticalSep     paint vertical separators
     * @param separator       the color of other separators (hex RGB value)
     * @param alternatingRows paint alternating row colors
     * @return the settings holding the theme
     */
    private static OptionsBackend createTheme (
        int background,
        int background2,
        int foreground,
        int selection,
        int selectionFG,
        int selectionUnf,
        int selectionUnfBdr,
        int marked,
        int markedSel,
        int hidden,
        int hiddenSel,
        boolean verticalSep,
        int separator,
        boolean alternatingRows) {

        OptionsBackend settings = new DefaultSettings();
        putColor("background", ColorUtil.fromRgb(background), settings);
        putColor("background2", ColorUtil.fromRgb(background2), settings);
        putColor("foreground", ColorUtil.fromRgb(foreground), settings);
        putColor("selectionBackground", ColorUtil.fromRgb(selection), settings);
        putColor("selectionForeground", ColorUtil.fromRgb(selectionFG), settings);
        putColor("selectionUnfocusedBackground", ColorUtil.fromRgb(selectionUnf), settings);
        putColor("selectionUnfocusedBorder", ColorUtil.fromRgb(selectionUnfBdr), settings);
        putColor("marked", ColorUtil.fromRgb(marked), settings);
        putColor("markedSelected", ColorUtil.fromRgb(markedSel), settings);
        putColor("hidden", ColorUtil.fromRgb(hidden), settings);
        putColor("hiddenSelected", ColorUtil.fromRgb(hiddenSel), settings);
        putColor("separator", ColorUtil.fromRgb(separator), settings);

        settings.setBoolean("alternatingRows", alternatingRows);
        settings.setBoolean("verticalSeparator", verticalSep);

        return settings;
    }

    private static void putColor(String key, Color color, OptionsBackend settings) {
        new ColorSetting(key, color, settings).setColor(color);
    }

}
