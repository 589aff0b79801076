/*
 * Builds a settings page of colour chooser buttons and two check boxes that edit a ColorScheme2,
 * and copies values between the controls and a scheme in both directions. createControl must run
 * first: it creates every control, fills them from the page's scheme through loadColors and lays
 * them out. apply, importColors and exportColors all read the controls through storeColors. Import
 * and export reuse the same pair of methods with a short-lived scheme over a DefaultSettings, so
 * the page and the files share one mapping. The Actions menu holds import, export and one entry
 * per predefined theme, and each of those actions is given this page.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ColorSettingsPage2 implements PageSource {
  /**
   * Scheme edited by the page. It is read only when the controls are built and written only by
   * apply.
   */
  private final ColorScheme2 colors;
  private final BrowseMode browseMode;
  /**
   * Null until createControl runs, so apply uses it to tell whether the page was ever opened.
   */
  private ColorChooserButton backgroundButton;
  private ColorChooserButton foregroundButton;
  private CheckBoxField alternatingRows;
  /**
   * Holds background2, the second row colour. It is enabled only while the alternating rows check
   * box is ticked.
   */
  private ColorChooserButton selectionBackground;
  private ColorChooserButton selectionUnfocusedBackground;
  private ColorChooserButton selectionForeground;
  private ColorChooserButton selectionUnfocusedForeground;
  private ColorChooserButton borderButton;
  private ColorChooserButton markedForeground;
  private ColorChooserButton selectedMarkedForeground;
  private ColorChooserButton hiddenForeground;
  private ColorChooserButton selectedHiddenForeground;
  private CheckBoxField verticalSeparators;
  private ColorChooserButton verticalSeparatorColor;
  /**
   * Opens the import, export and theme menu, and is handed to the visitor in configure.
   */
  private Button actionsButton;

  public ColorSettingsPage2(@NotNull ColorScheme2 colors, @NotNull BrowseMode browseMode) {
    this.colors = colors;
    this.browseMode = browseMode;
  }

  @Override
  public String getTitle() {
    return "Panel Colors";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Composite panel = ControlFactory.createPaintableComposite(parent);
    foregroundButton = newForegroundButton(panel);	// created in the order of the rows, which Tab follows
    backgroundButton = newBackgroundButton(panel);
    alternatingRows = new CheckBoxField("Alternating Rows", panel);
    selectionBackground = newBackgroundButton(panel);
    selectionForeground = newForegroundButton(panel);
    selectionUnfocusedBackground = newBackgroundButton(panel);
    borderButton = new ColorChooserButton("Border", panel);
    selectionUnfocusedForeground = newBackgroundButton(panel);
    markedForeground = newForegroundButton(panel);
    selectedMarkedForeground = newForegroundButton(panel);
    hiddenForeground = newForegroundButton(panel);
    selectedHiddenForeground = newForegroundButton(panel);
    verticalSeparators = new CheckBoxField("Vertical Separators", panel);
    verticalSeparatorColor = newForegroundButton(panel);

    // Each dependent colour button follows its check box, so the second row colour and the
    // separator colour can be picked only while their option is on.
    alternatingRows.addSelectionListener(o -> selectionBackground.setEnabled(alternatingRows.isSelected()));
    verticalSeparators.addSelectionListener(o -> verticalSeparatorColor.setEnabled(verticalSeparators.isSelected()));

    loadColors(colors);
    // from the start too: the listeners run only when loading changes a check box
    selectionBackground.setEnabled(alternatingRows.isSelected());
    verticalSeparatorColor.setEnabled(verticalSeparators.isSelected());

    HistoryStore actions = new HistoryStore("Actions");
    actionsButton = actions.createButton(panel);
    actions.setMenuBuilder(menu -> {
      menu.add(new ImportColorsAction(this, UiStrings.withEllipsis("Import")));
      menu.add(new ExportColorsAction(this, UiStrings.withEllipsis("Export")));
      menu.addSeparator();

      // one entry per predefined theme, sorted by name
      Map<String, Supplier<DefaultSettings>> themes = ColorScheme2.themes;
      // The keys are copied into a list so they can be sorted. Natural order is String.compareTo,
      // so capitals come before lower case, e.g. "Zen" sorts before "dark".
      final List<String> names = new ArrayList<>(themes.keySet());
      names.sort(Comparator.naturalOrder());
      for (String name : names) {
        // Each theme action gets the supplier rather than a built settings object.
        final Supplier<DefaultSettings> supplier = themes.get(name);
        menu.add(new ThemeAction(this, name, supplier));
      }
    });

    // The columns are labels, spacing, a first field column, spacing, a second field column, a
    // filler and a column at the end. The ints returned here are passed to add to place a control
    // in that column, while labels and check boxes use 0.
    GridBuilder grid = GridBuilder.create(panel);
    grid.addColumn();
    grid.addSpacing();
    final int firstSpacing = grid.addColumn();
    grid.addSpacing();
    final int secondSpacing = grid.addColumn();
    grid.addFiller();
    final int buttonSpacing = grid.addEndColumn();

    addSectionLabel("Default", panel, grid);
    grid.add(foregroundButton.getControl(), grid.fieldCell(), firstSpacing);
    grid.add(backgroundButton.getControl(), grid.fieldCell(), secondSpacing);
    // The Actions button shares the first row and sits in the end column.
    grid.addAligned(actionsButton, grid.fieldCell(), buttonSpacing, Alignment.CENTER, Alignment.END);
    grid.nextRow();
    // The alternating rows check box takes the label cell, and its dependent button sits in the
    // second column, under the default background.
    grid.add(alternatingRows, grid.labelCell(), 0);
    grid.add(selectionBackground.getControl(), grid.fieldCell(), secondSpacing);
    grid.nextRow();

    addSectionLabel("Selection", panel, grid);
    grid.add(selectionForeground.getControl(), grid.fieldCell(), firstSpacing);
    grid.add(selectionUnfocusedBackground.getControl(), grid.fieldCell(), secondSpacing);
    grid.nextRow();
    addSectionLabel("Selection Unfocused", panel, grid);
    grid.add(borderButton.getControl(), grid.fieldCell(), firstSpacing);
    grid.add(selectionUnfocusedForeground.getControl(), grid.fieldCell(), secondSpacing);
    grid.nextRow();
    addSectionLabel("Marked items", panel, grid);
    grid.add(markedForeground.getControl(), grid.fieldCell(), firstSpacing);
    grid.nextRow();
    addSectionLabel("Selected marked items", panel, grid);
    grid.add(selectedMarkedForeground.getControl(), grid.fieldCell(), firstSpacing);
    grid.nextRow();
    addSectionLabel("Hidden items", panel, grid);
    grid.add(hiddenForeground.getControl(), grid.fieldCell(), firstSpacing);
    grid.nextRow();
    addSectionLabel("Selected hidden items", panel, grid);
    grid.add(selectedHiddenForeground.getControl(), grid.fieldCell(), firstSpacing);
    grid.nextRow();
    // The last row pairs the separator check box with its colour button in the first field column.
    grid.add(verticalSeparators, grid.labelCell(), 0);
    grid.add(verticalSeparatorColor.getControl(), grid.fieldCell(), firstSpacing);

    return panel;
  }

  @Override
  public void configure(@NotNull ButtonCallback visitor) {
    // actionsButton is still null if createControl has not run.
    visitor.visit(actionsButton);
  }

  public void apply() {
    // No controls exist until createControl runs, so an unopened page leaves the scheme as it is.
    if (backgroundButton == null) {
      return;
    }
    storeColors(colors);
  }

  final void importColors() {
    final String title = "Import Coloring";
    final FileChooserSettings settings = FileChooserSettings.forOpen(new NamedValue("YML-files", "*.yml"),
                                                 new ImportTitle(title), title);
    settings.browse(null, browseMode,
                    path -> {
      try {
        DefaultSettings data = new DefaultSettings();
        // colours the file doesn't name keep their current value (they turned to the light defaults)
        storeColors(new ColorScheme2(data));
        // For example, a file that names only the foreground changes just that button, and every
        // other control reloads with the value it already had.
        data.values.putAll(SchemeFiles.load(path).values);
        // Only this step touches the controls, so a read failure leaves the page unchanged.
        loadColors(new ColorScheme2(data));
      } catch (IOException e) {
        final Logger channel = LoggerFactory.getLogger("preferences.panelColors");
        channel.error(e);
        SwtDialog dialog = Dialogs.createError("sgColorSettingsReadFailed", title, "Failed to read " + PathFormatter.format(path) + ".",
                                     "Details were written to the log file.", false, browseMode);
        final Option_OK option = Option_OK.INSTANCE;
        dialog.open(option);
      }
    });
  }

  final void exportColors() {
    final String title = "Export Coloring";
    final FileChooserSettings settings = FileChooserSettings.forSave(new NamedValue("YML-files", "*.yml"),
                                                 ExportTitle.of(title), title);
    settings.browse(null, browseMode,
                    path -> {
      // A fresh DefaultSettings is filled only from the controls, so the file holds exactly what
      // the page shows.
      final DefaultSettings data = new DefaultSettings();
      storeColors(new ColorScheme2(data));
      // save reports failure by returning false, and the dialog then names the path.
      if (!SchemeFiles.save(data, path, false)) {
        SwtDialog dialog = Dialogs.createError("sgColorSettingsWriteFailed", title, "Failed to write " + PathFormatter.format(path) + ".",
                                     "Details were written to the log file.", false, browseMode);
        dialog.open(Option_OK.INSTANCE);
      }
    });
  }

  /**
   * Copies every colour and both check box states from the scheme into the controls, setting the
   * check boxes last. It is package-visible, unlike storeColors.
   */
  void loadColors(@NotNull ColorScheme2 scheme) {
    Color background = scheme.getBackground();
    Color background2 = scheme.getBackground2();

    backgroundButton.setColor(background);
    foregroundButton.setColor(scheme.getForeground());
    selectionBackground.setColor(background2);
    selectionUnfocusedBackground.setColor(scheme.getSelectionBackground());
    selectionForeground.setColor(scheme.getSelectionForeground());
    selectionUnfocusedForeground.setColor(scheme.getSelectionUnfocusedBackground());
    borderButton.setColor(scheme.getSelectionUnfocusedBorder());
    markedForeground.setColor(scheme.getMarked());
    selectedMarkedForeground.setColor(scheme.getMarkedSelected());
    hiddenForeground.setColor(scheme.getHidden());
    selectedHiddenForeground.setColor(scheme.getHiddenSelected());
    verticalSeparatorColor.setColor(scheme.getSeparator());

    // Alternating rows shows as on only if the scheme enables it and the two backgrounds differ.
    // With both set to white the box stays clear even when the flag is set, and a later store
    // writes false.
    alternatingRows.setSelected(scheme.isAlternatingRows() && !Objects.equals(background, background2));
    verticalSeparators.setSelected(scheme.isVerticalSeparator());
  }

  /**
   * Writes every control value into the given scheme. apply uses it, and it also builds the data
   * for import and export.
   */
  private void storeColors(@NotNull ColorScheme2 scheme) {
    scheme.setBackground(backgroundButton.getColor());
    scheme.setForeground(foregroundButton.getColor());
    scheme.setAlternatingRows(alternatingRows.isSelected());
    scheme.setBackground2(selectionBackground.getColor());
    scheme.setSelectionBackground(selectionUnfocusedBackground.getColor());
    scheme.setSelectionForeground(selectionForeground.getColor());
    scheme.setSelectionUnfocusedBackground(selectionUnfocusedForeground.getColor());
    scheme.setSelectionUnfocusedBorder(borderButton.getColor());
    scheme.setMarked(markedForeground.getColor());
    scheme.setMarkedSelected(selectedMarkedForeground.getColor());
    scheme.setHidden(hiddenForeground.getColor());
    scheme.setHiddenSelected(selectedHiddenForeground.getColor());
    scheme.setVerticalSeparator(verticalSeparators.isSelected());
    scheme.setSeparator(verticalSeparatorColor.getColor());
  }

  /**
   * Both helpers only pick the button's label. What a button edits comes from the field that holds
   * it and from its place in loadColors and storeColors.
   */
  @NotNull
  private ColorChooserButton newForegroundButton(Composite composite) {
    return new ColorChooserButton("Foreground", composite);
  }

  @NotNull
  private ColorChooserButton newBackgroundButton(Composite composite) {
    return new ColorChooserButton("Background", composite);
  }

  /**
   * Adds the row heading in column 0 of the current row.
   */
  private void addSectionLabel(String text, Composite panel, GridBuilder grid) {
   grid.addAligned(EditorLabels.createLabel(text, panel), grid.labelCell(), 0, Alignment.CENTER, Alignment.END);
 }

}
