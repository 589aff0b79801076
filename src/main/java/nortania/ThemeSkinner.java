/*
 * Turns ThemeProperties entries into SWT colors and applies them to controls. install registers
 * this object as the display's color registry, sets Windows-only display flags, and stores the
 * display, which the system-color lookups need later. applySkin sends each control to a style
 * method chosen by its class, and most of these go through styleControl. styleControl reads the
 * control's style type and passes it as a state to applyForeground and applyBackground. Those call
 * getColorOrDefault, which resolves key aliases and then parses the value as a hex literal,
 * inherit, default, derive(...) or blend(...).
 */
package nortania;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeSkinner implements ColorRegistry {
	private static final Logger LOG = LoggerFactory.getLogger("theme");

	private final ThemeProperties themeValues;

	/**
	 * One of "_osx", "_win" or "_linux". A key with this suffix overrides the same key without it.
	 */
	private final String platformSuffix;

	/**
	 * Null until install runs. getSystemColor2 dereferences it, so styling that falls back to
	 * system colors needs install first.
	 */
	private Display display;

	public ThemeSkinner(@NotNull ThemeProperties themeValues) {
		this.themeValues = themeValues;
		platformSuffix = "_" + (Platform2.isMac() ? "osx" : Platform2.isWindows() ? "win" : "linux");
	}

	@Override
	@Nullable
	public Color getColor(String s) {
		// The key is followed through aliases and then parsed with no current color, so a value of
		// "inherit" yields null here.
		s = resolveAlias(s);
		return s != null ? parseColor(s, null) : null;
	}

	@Override
	@Nullable
	public Color getColorOrDefault(String key, @Nullable String type, @Nullable Color currentColor) {
		if (Objects.equals(type, "inherit")) {
			// An "inherit" type keeps a non-null current color as it is. Otherwise it is treated
			// as no type and only the plain key is tried.
			if (currentColor != null) {
				return currentColor;
			}
			type = null;
		}

		String color;
		if (type != null && (color = resolveAlias(key + "#" + type)) != null) {
			return parseColor(color, currentColor);
		}

		if ((color = resolveAlias(key)) != null) {
			return parseColor(color, currentColor);
		}

		return null;
	}

	public void install(@NotNull Display display) {
		this.display = display;
		// Registration happens before the Windows-specific flags, so it applies on every platform.
		ColorRegistry2.setRegistry(display, this);

		if (Platform2.isWindows()) {
			// The flag is true only when "scrollbars.dark", or its platform-suffixed form, is
			// exactly "true".
			boolean dark = getBooleanSetting("scrollbars.dark");

			display.setData("org.eclipse.swt.internal.win32.useDarkModeExplorerTheme", dark);
			display.setData("org.eclipse.swt.internal.win32.useShellTitleColoring", dark); // Use dark title-bar
			// Outside dark mode the menu bar colors are set to null instead of being left unset.
			display.setData("org.eclipse.swt.internal.win32.menuBarForegroundColor", dark ? new Color(208, 208, 208) : null);
			display.setData("org.eclipse.swt.internal.win32.menuBarBackgroundColor", dark ? new Color(48, 48, 48) : null);
			display.setData("org.eclipse.swt.internal.win32.menuBarBorderColor", dark ? new Color(80, 80, 80) : null);
			display.setData("org.eclipse.swt.internal.win32.Canvas.use_WS_BORDER", dark); // Modified border Color
			display.setData("org.eclipse.swt.internal.win32.Combo.useDarkTheme", dark); // Dark combo box
			display.setData("org.eclipse.swt.internal.win32.List.use_WS_BORDER", dark); // Modified border color
			display.setData("org.eclipse.swt.internal.win32.Table.use_WS_BORDER", dark); // Modified border color
			display.setData("org.eclipse.swt.internal.win32.Text.use_WS_BORDER", dark); // Modified border color
			display.setData("org.eclipse.swt.internal.win32.Text.useDarkThemeIcons", dark); // Modified icons
			display.setData("org.eclipse.swt.internal.win32.Tree.use_WS_BORDER", dark); // Modified border color

			// This is set even when the key is missing, in which case the value is null.
			display.setData("org.eclipse.swt.internal.win32.Table.headerLineColor", getColor("table.header.separator"));

			Color c;
			// Unlike the header separator, the disabled label color is stored only when the theme
			// defines it.
			if ((c = getColor("label.foreground.disabled")) != null) {
				display.setData("org.eclipse.swt.internal.win32.Label.disabledForegroundColor", c);
			}
		}
	}

	public void applySkin(@NotNull Widget widget) {
		// Items and non-Control widgets are never skinned.
		if (widget instanceof Item || !(widget instanceof Control)) {
			return;
		}
		Control control = (Control) widget;
		// A custom skin handler registered for the control takes precedence over all the styling
		// below.
		if (ColorRegistry2.handleCustomSkin(control, this)) {
			return;
		}

		// The first matching instanceof wins, so any class must be tested before its supertypes. A
		// Composite reaches styleComposite only when no specific class matched. Toolbar and
		// ToolBar are different classes, told apart only by case.
		if (control instanceof Composite) {
			if (control instanceof DockTabFolder) {
				styleDockTabFolder((DockTabFolder) control);
			} else if (control instanceof TabFolder) {
				styleTabFolder((TabFolder) control);
			} else if (control instanceof CategoryBar) {
				styleCategories((CategoryBar) control);
			} else if (control instanceof MenuCombo) {
				styleMenuCombo((MenuCombo) control);
			} else if (control instanceof StyledTabFolder) {
				styleTabFolderColors((StyledTabFolder) control);
			} else if (control instanceof TabbedBar) {
				styleTabbedBar((TabbedBar) control);
			} else if (control instanceof Table) {
				styleTable((Table) control);
			} else if (control instanceof Tree) {
				styleTreeView((Tree) control);
			} else if (control instanceof Combo) {
				styleCombo((Combo) control);
			} else if (control instanceof Toolbar) {
				styleToolBar((Toolbar) control);
			} else if (control instanceof ToolBar) {
				styleToolItems((ToolBar) control);
			} else if (control instanceof StyledText) {
				styleStyledText((StyledText) control);
			} else if (control instanceof Shell) {
				styleShell((Shell) control);
			} else {
				styleComposite((Composite) control);
			}
		} else if (control instanceof Button) {
			int style = control.getStyle();
			// CHECK is tested before RADIO, and any other button style uses the plain "button"
			// keys.
			if ((style & SWT.CHECK) != 0) {
				styleCheckbox(control);
			} else if ((style & SWT.RADIO) != 0) {
				styleRadioButton(control);
			} else {
				styleButton(control);
			}
		} else if (control instanceof Label) {
			styleLabel(control);
		} else if (control instanceof Text) {
			styleText(control);
		} else if (control instanceof org.eclipse.swt.widgets.List) {
			// SWT List controls share the table color keys.
			styleControl(control, "table");
		} else if (control instanceof Sash) {
			styleSash(control);
		} else if (control instanceof Link) {
			styleLink(control);
		} else if (control instanceof Scale) {
			styleScale(control);
		} else if (control instanceof Slider) {
			styleSlider(control);
		}
	}

	private void styleTreeExpander(@NotNull Tree control) {
		if (Platform2.isLinux()) {
			// This reads the colors already applied to the tree, so it must run after
			// styleControl.
			Color foreground = control.getForeground();
			Color background = control.getBackground();

			StringBuilder sb = new StringBuilder();
			sb.append("treeview.view.expander {color: ");
			// The expander color is a mix of background and foreground, with 0.33 as the blend
			// position.
			ColorUtil.appendCssColor(ColorUtil.blend(background, foreground, 0.33), sb);
			sb.append(";}");

			control.setData("org.eclipse.swt.internal.gtk.css", sb.toString());
		}
	}

	private void styleDockTabFolder(@NotNull DockTabFolder tabFolder) {
		styleControl(tabFolder, "dockTabFolder");

		String type = ColorRegistry2.getStyleType(tabFolder);
		// Only the "selected" state gets a selection foreground, taken from the theme or else the
		// system list-selection color. Every other state clears it.
		if ("selected".equals(type)) {
			tabFolder.setSelectionForeground((Color) Defaults2.firstNonNull(getColorOrDefault("dockTabFolder.selection.foreground", type, null), tabFolder.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION)));
		} else {
			tabFolder.setSelectionForeground(null);
		}
		// The selection background defaults to the background of the nearest ancestor that is not
		// a TabFolder.
		tabFolder.setSelectionBackground(getColorOrDefault("dockTabFolder.selection.background", type, getNonTabParent(tabFolder).getBackground()));
	}

	private void styleTabFolder(@NotNull TabFolder parent) {
		// On macOS a TabFolder keeps its native colors.
		if (Platform2.isMac()) {
			return;
		}
		styleControl(parent, "tabFolder");
	}

	private void styleTabFolderColors(@NotNull StyledTabFolder tabFolder) {
		styleControl(tabFolder, "tabFolder");

		Color color;
		// Each color is set only when the theme defines it, so undefined keys leave the folder's
		// current values in place.
		if ((color = getColorOrDefault("tabFolder.selection.foreground", null, null)) != null) {
			tabFolder.setSelectionForeground(color);
		}
		if ((color = getColorOrDefault("tabFolder.hover", null, null)) != null) {
			tabFolder.setHoverColor(color);
		}
		if ((color = getColorOrDefault("tabFolder.border", null, null)) != null) {
			tabFolder.setBorderColor(color);
		}
	}

	private void styleTabbedBar(@NotNull TabbedBar control) {
		styleControl(control, "tabbedBar");

		Color color;
		if ((color = getColorOrDefault("tabbedBar.hover", null, null)) != null) {
			control.setHoverColor(color);
		}
		if ((color = getColorOrDefault("tabbedBar.border", null, null)) != null) {
			control.setBorderColor(color);
		}
		if ((color = getColorOrDefault("tabbedBar.topBackground", null, null)) != null) {
			control.setTopBackground(color);
		}
		if ((color = getColorOrDefault("tabbedBar.selection.foreground", null, null)) != null) {
			control.setSelectionForeground(color);
		}
	}

	private void styleTable(@NotNull Table control) {
		String type = ColorRegistry2.getStyleType(control);
		// The "own" state means the table keeps the colors its creator gave it.
		if (Objects.equals(type, "own")) {
			return;
		}

		Composite parent = getNonTabParent(control);
		// With no parent, the system widget colors are the defaults.
		Color defaultBackground = parent != null ? parent.getBackground() : getSystemColor2(SWT.COLOR_WIDGET_BACKGROUND);
		Color background = getColorOrDefault("table.background", type, defaultBackground);
		if (background != null) {
			ColorRegistry2.setBackground(background, control);
		} else {
			// A null result resets the table to SWT's default background.
			control.setBackground(null);
		}

		Color defaultForeground = parent != null ? parent.getForeground() : getSystemColor2(SWT.COLOR_WIDGET_FOREGROUND);
		Color foreground = getColorOrDefault("table.foreground", type, defaultForeground);
		if (foreground != null) {
			ColorRegistry2.setForeground(foreground, control);
		} else {
			control.setForeground(null);
		}

		// Header colors fall back to the same defaults as the body.
		Color headerBackground = getColorOrDefault("table.header.background", type, defaultBackground);
		Color headerForeground = getColorOrDefault("table.header.foreground", type, defaultForeground);

		if (Platform2.isLinux()) {
			StringBuilder sb = new StringBuilder();
			// On GTK, only unselected rows get the background in CSS, so the selection keeps its
			// own highlight. An empty CSS string is set when there is no background.
			if (background != null) {
				sb.append("treeview:not(:selected) {\n");
				sb.append("background-color: #").append(toHex(background)).append(";\n");
				sb.append("}\n");
			}

			control.setData("org.eclipse.swt.internal.gtk.css", sb.toString());
		}

		// Any failure in the header setters is logged and does not stop skinning.
		try {
			if (headerBackground != null)
				control.setHeaderBackground(headerBackground);
			if (headerForeground != null)
				control.setHeaderForeground(headerForeground);
		} catch (Throwable t) {
			LOG.error(t);
		}
	}

	private void styleTreeView(@NotNull Tree control) {
		styleControl(control, "tree");
		styleTreeExpander(control);
	}

	private void styleMenuCombo(@NotNull MenuCombo control) {
		styleControl(control, "menuCombo");
	}

	private void styleCategories(@NotNull CategoryBar control) {
		styleControl(control, "categories");
	}

	private void styleCombo(@NotNull Combo control) {
		if ((control.getStyle() & SWT.READ_ONLY) != 0) {
			styleControl(control, "combo");
		} else {
			styleControl(control, "comboEditable");
		}
	}

	private void styleToolBar(@NotNull Toolbar control) {
		styleControl(control, "toolBar");

		// No null checks are made here, so a missing key passes null straight to the setter.
		control.setNormalBackground(getColorOrDefault("toolBar.background.selected", null, null));
		control.setOutlineColor(getColorOrDefault("toolBar.background.selected.highlight", null, null));
		control.setHoverBackground(getColorOrDefault("toolBar.hover", null, null));
	}

	private void styleToolItems(@NotNull ToolBar control) {
		styleControl(control, "toolBar");
		// GTK draws a checked or hovered item in its own light colour, under the theme's text colour: the items take the theme's.
		final Listener update = e -> {
			for (ToolItem item : control.getItems())
				item.setBackground(getColorOrDefault(item.getSelection() ? "toolBar.background.selected" : "toolBar.background", null, null));
		};
		// The colors are applied once now, because the listener never reads its event and null is
		// accepted.
		update.handleEvent(null);
		// The listener recolors all items, but it is attached only to items that exist at this
		// moment.
		for (ToolItem item : control.getItems())
			item.addListener(SWT.Selection, update);
	}

	private void styleStyledText(@NotNull StyledText control) {
		styleControl(control, "styledText");
		// The "no-selection" style type keeps the control's current selection colors.
		if (Objects.equals(ColorRegistry2.getStyleType(control), "no-selection")) {
			return;
		}
		control.setSelectionBackground(getSystemColor2(DisplayUtil.getSelectionBackgroundId(true)));
		control.setSelectionForeground(getSystemColor2(DisplayUtil.getSelectionForegroundId(true)));
	}

	private void styleComposite(@NotNull Composite control) {
		styleControl(control, "composite");
	}

	private void styleShell(@NotNull Shell shell) {
		styleControl(shell, "shell");

		// Children without their own background then draw with the shell's background.
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	private void styleText(@NotNull Control control) {
		// Single-line Text uses the "text" keys, and multi-line Text shares the styledText keys.
		if ((control.getStyle() & SWT.MULTI) == 0) {
			styleControl(control, "text");
		} else {
			styleControl(control, "styledText");
		}
	}

	private void styleCheckbox(@NotNull Control control) {
		styleControl(control, "checkbox");
	}

	private void styleRadioButton(@NotNull Control control) {
		styleControl(control, "radiobutton");
	}

	private void styleButton(@NotNull Control control) {
		// On GTK the shell's default button skips the button keys entirely, apart from its
		// disabled background.
		if (Platform2.isLinux() && control.getShell().getDefaultButton() == control) {
			// GTK's own look, but a disabled default button is drawn light: it takes the skin's button background then
			Color background = getColorOrDefault("button.background", null, null);
			if (background != null)
				control.setData("org.eclipse.swt.internal.gtk.css", "button:disabled {background-image: none; background-color: #" + toHex(background) + ";}");
			return;
		}

		styleControl(control, "button");
	}

	private void styleSash(@NotNull Control control) {
		// Only the background is styled. A null result leaves the sash unchanged, and no "own"
		// check is made.
		String type = ColorRegistry2.getStyleType(control);
		Composite parent = getNonTabParent(control);
		Color defaultBackground = parent.getBackground();
		Color background = getColorOrDefault("sash.background", type, defaultBackground);
		if (background != null) {
			ColorRegistry2.setBackground(background, control);
		}
	}

	private void styleLink(@NotNull Control control) {
		styleControl(control, "link");
	}

	private void styleLabel(@NotNull Control control) {
		styleControl(control, "label");
	}

	private void styleScale(@NotNull Control control) {
		styleControl(control, "scale");
	}

	private void styleSlider(Control control) {
		// Sliders are styled only on Linux, and elsewhere they keep their native look.
		if (Platform2.isLinux()) {
			styleControl(control, "slider");
		}
	}

	private void styleControl(Control control, String type) {
		// The control's own style type becomes the state used in the key suffix, for example
		// "label.foreground#selected".
		styleControlState(control, type, ColorRegistry2.getStyleType(control));
	}

	private void styleControlState(Control control, String type, @Nullable String state) {
		applyForeground(control, type, state);
		applyBackground(control, type, state);
	}

	private void applyBackground(Control control, String type, @Nullable String state) {
		// The "own" state leaves the control's colors untouched.
		if (Objects.equals(state, "own")) {
			return;
		}
		Composite parent = getNonTabParent(control);
		Color defaultBackground = parent != null ? parent.getBackground() : getSystemColor2(SWT.COLOR_WIDGET_BACKGROUND);
		Color background = getColorOrDefault(type + ".background", state, defaultBackground);
		if (background != null) {
			ColorRegistry2.setBackground(background, control);
		} else if (state == null) {
			control.setBackground(null);
		}
	}

	private void applyForeground(Control control, String type, @Nullable String state) {
		if (Objects.equals(state, "own")) {
			return;
		}
		Composite parent = getNonTabParent(control);
		Color defaultForeground = parent != null ? parent.getForeground() : getSystemColor2(SWT.COLOR_WIDGET_FOREGROUND);
		Color foreground = getColorOrDefault(type + ".foreground", state, defaultForeground);
		if (foreground != null) {
			ColorRegistry2.setForeground(foreground, control);

			// On GTK the caret in single-line text and editable combos is colored to match the
			// foreground, so it stays visible on themed backgrounds.
			if (Platform2.isLinux()) {
				if ("text".equals(type)) {
					control.setData("org.eclipse.swt.internal.gtk.css", "entry { caret-color: #" + toHex(foreground) + "; }");
				} else if ("comboEditable".equals(type)) {
					control.setData("org.eclipse.swt.internal.gtk.css", "combobox { caret-color: #" + toHex(foreground) + "; }");
				}
			}
		} else if (state == null) {
			control.setForeground(null);
		}
	}

	@NotNull
	private String toHex(Color color) {
		// The color is packed into an RGB int and written as hex with width 6.
		return PathMatcher.toHex(ColorUtil.toRgbInt(color), 6);
	}

	@Nullable
	private Color parseColor(String s, @Nullable Color currentColor) {
		// A depth of 5 limits how deeply derive and blend expressions may reference each other.
		return parseColorDepth(s, currentColor, 5);
	}

	@Nullable
	private Color parseColorDepth(String s, @Nullable Color currentColor, int depth) {
		// "#ff8000" parses as 0xFF8000, which is 16744448. Text that is not hex is logged and
		// yields null.
		if (s.startsWith("#")) {
			try {
				return ColorUtil.toColor(Integer.parseUnsignedInt(s.substring(1), 16));
			} catch (NumberFormatException nfe) {
				LOG.error("Could not parse color " + s, nfe);
				return null;
			}
		} else if (s.equals("inherit")) {
			// "inherit" returns the caller's current color. "default" returns null, which lets the
			// caller clear or keep the color.
			return currentColor;
		} else if (s.equals("default")) {
			return null;
		} else if (s.startsWith("derive(") && s.endsWith(")")) {
			if (depth == 0) {
				LOG.error("Max depth exceeded " + s);
				return null;
			}
			// The arguments between the parentheses are split on commas, and exactly three are
			// required: a color reference, a hue and a luminance.
			List<String> args = PathMatcher.split(s.substring("derive(".length(), s.length() - ")".length()), ",", false);
			if (args.size() != 3) {
				LOG.error("Could not parse color " + s);
				return null;
			}
			// The reference may be a key name or a literal, and it is resolved one level deeper.
			Color base = resolveColorRef(args.getFirst().trim(), currentColor, depth - 1);
			if (base == null) {
				LOG.error("Null-value could not be handled " + s);
				return null;
			}

			try {
				float hue = Float.parseFloat(args.get(1).trim());
				float lum = Float.parseFloat(args.get(2).trim());
				return deriveColor(base, hue, lum);
			} catch (NumberFormatException nfe) {
				LOG.error("Could not parse color " + s);
				return null;
			}
		} else if (s.startsWith("blend(") && s.endsWith(")")) {
			if (depth == 0) {
				LOG.error("Max depth exceeded " + s);
				return null;
			}
			List<String> args = PathMatcher.split(s.substring("blend(".length(), s.length() - ")".length()), ",", false);
			if (args.size() != 3) {
				LOG.error("Could not parse color " + s);
				return null;
			}
			// Both references must resolve, and the third argument is the float blend position.
			Color base1 = resolveColorRef(args.getFirst().trim(), currentColor, depth - 1);
			if (base1 == null) {
				LOG.error("Null-value 1 could not be handled " + s);
				return null;
			}
			Color base2 = resolveColorRef(args.get(1).trim(), currentColor, depth - 1);
			if (base2 == null) {
				LOG.error("Null-value 2 could not be handled " + s);
				return null;
			}

			try {
				float position = Float.parseFloat(args.get(2).trim());
				return blendColors(base1, base2, position);
			} catch (NumberFormatException nfe) {
				LOG.error("Could not parse color " + s);
				return null;
			}
		} else {
			// Any unrecognised value is logged at info level and treated as undefined.
			LOG.info("Could not parse color " + s);
			return null;
		}
	}

	@Nullable
	private Color resolveColorRef(String colorRef, @Nullable Color currentColor, int depth) {
		// The alias is tried first, so "fg" becomes its value. A literal such as "#eeeeee", which
		// has no entry, is parsed as written.
		String alias = resolveAlias(colorRef);
		if (alias != null) {
			colorRef = alias;
		}
		return parseColorDepth(colorRef, currentColor, depth);
	}

	private Color blendColors(Color color1, Color color2, float position) {
		return ColorUtil.blend(color1, color2, position);
	}

	private Color deriveColor(Color base, float hue, float lum) {
		return ColorUtil.toColor(ColorUtil.derive(base.getRGB(), hue, lum));
	}

	@Nullable
	private String resolveAlias(String s) {
		// Aliases are followed for up to five lookups, each trying the platform-suffixed key
		// first. With label.foreground=fg and fg=#eeeeee, lookup 1 gives "fg" and lookup 2 gives
		// "#eeeeee". Lookup 3 misses, so "#eeeeee" is returned. The method returns null if the
		// first lookup misses, and the cap ends cycles such as a=b, b=a.
		String result = null;
		for (int i = 0; i < 5; i++) {
			String resolved = themeValues.get(s + platformSuffix);
			if (resolved == null) {
				resolved = themeValues.get(s);
			}
			if (resolved == null) {
				break;
			}
			result = resolved;
			s = resolved;
		}
		return result;
	}

	private Composite getNonTabParent(Control control) {
		Composite composite;
		// TabFolder ancestors are skipped. The result is null when the chain ends without a
		// parent, as it does for a top-level shell.
		while ((composite = control.getParent()) instanceof TabFolder) {
			control = composite;
		}
		return composite;
	}

	private boolean getBooleanSetting(String key) {
		// The platform-suffixed key is tried first, as in resolveAlias.
		String value = themeValues.get(key + platformSuffix);
		if (value == null) {
			value = themeValues.get(key);
		}
		return "true".equals(value);
	}

	private Color getSystemColor2(int id) {
		return display.getSystemColor(id);
	}
}
