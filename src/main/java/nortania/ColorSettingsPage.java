/*
 * Builds and drives the editor color settings page: a tree of color items in Foreground,
 * Background and Syntax groups, a live editor preview, font controls, a current-line checkbox and
 * an actions menu for import, export and reset. Schemes flow two ways through the top-level items.
 * applyScheme loads a scheme into them and copies their values into the preview's scheme.
 * selectScheme writes their current values into a given scheme, which export then saves.
 * createControl must run before loadSettings, since selectScheme reads the root item and the
 * checkbox that createControl creates.
 */
package nortania;

import java.io.IOException;
import java.util.Objects;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Color settings page.
 *
 */
public final class ColorSettingsPage {
	private final FileSystemAccess settings;
	private final boolean hasReviewComments;
	private final ToolSettings scheme;
	private final DialogOwner dialogShell;

	private final FontManager fontManager;

	ColorTreeViewer viewer;
	private LabeledCheckBox highlightLineCheckbox;
	private Button actionsMenuButton;
	EditorPreview editorPreview;

	private ColorItem rootItem;

	private ColorItem syntaxItem;

	public ColorSettingsPage(@NotNull FileSystemAccess settings, boolean hasReviewComments, @NotNull ToolSettings scheme,
							 @NotNull DialogOwner dialogShell) {
		this.settings = settings;
		this.hasReviewComments = hasReviewComments;
		this.scheme = scheme;
		this.dialogShell = dialogShell;

		// The callback reads editorPreview only when it fires, so fonts reach the preview once
		// createControl has created it.
		fontManager = new FontManager(settings.getFont(), font -> editorPreview.setFont(font));
	}

	public void loadSettings() throws SettingsException {
		fontManager.load();

		// selectScheme writes the item values into the scheme built from the stored dark or light
		// settings.
		selectScheme(schemeFor(settings));
	}

	public void createControl(Composite composite) {
		Composite control = PaintableComposite.create(composite);

		var fontGrid = fontManager.createFontControls(control);

		viewer = ColorTreeViewer.create(control, false, new Point(100, 100), new ColorItemStyler(this));

		// The root item is indented by twelve average character widths, e.g. 84 pixels when a
		// character averages 7.
		int indent = 12 * DisplayUtil.averageCharWidth(control);
		rootItem = new ColorItem("", null, indent, null, null, null);
		viewer.setInput(rootItem);
		// populateItems needs both rootItem and viewer, so it must follow them.
		populateItems();

		ViewerSelection selection = new ViewerSelection(viewer);
		EditItemAction editAction = new EditItemAction(this, selection, control.getShell());
		RemoveItemAction removeAction = new RemoveItemAction(this, selection);
		ResetItemAction resetAction = new ResetItemAction(this, selection);
		// The default action runs edit only when it is enabled, and its return value reports
		// whether it handled the event.
		viewer.setDefaultAction(() -> {
			if (editAction.isEnabled()) {
				editAction.run();
				return true;
			}
			return false;
		});
		viewer.setMenuBuilder(builder -> {
			builder.addDefault(editAction);
			builder.add(removeAction);
			builder.addSeparator();
			builder.add(resetAction);
		});

		highlightLineCheckbox = new LabeledCheckBox("Highlight current line in text content", control);
		HistoryStore h = new HistoryStore("Actions");
		actionsMenuButton = h.createButton(control);
		h.buildMenu(builder -> {
			builder.add(new ImportAction(this, UiStrings.withEllipsis("Import")));
			builder.add(new ExportAction(this, UiStrings.withEllipsis("Export")));
			builder.addSeparator();
			builder.add(new ResetAllAction(this, "Reset All to Defaults"));
		});

		editorPreview = new EditorPreview(scheme, control);
		editorPreview.setSettings(settings);
		// With selection inactive, this loads the stored scheme into the items and the preview; it
		// needs editorPreview and the checkbox, both created above.
		applyScheme(schemeFor(settings), false);
		// the size of the sample in the default font: a large editor font scrolls in it instead of pushing OK off the screen
		LayoutUtil.setSize(editorPreview.getControl(), LayoutUtil.computeSize(editorPreview.getControl()));
		// This comes after setSize: applied first, the preview would be measured in the chosen
		// font.
		fontManager.apply();
		// Picking a syntax element in the preview selects its item in the tree.
		editorPreview.setSyntaxSelectionListener(this::selectSyntaxItem);
		// The checkbox changes only the preview's scheme; the saved flag is read from the checkbox
		// in selectScheme.
		highlightLineCheckbox.addSelectionListener(box -> {
			editorPreview.getScheme().setHighlightCurrentLine(highlightLineCheckbox.isChecked());
			editorPreview.refresh();
		});

		GridBuilder gb2 = GridBuilder.create(control);
		gb2.newRow();
		gb2.addSpacing();

		gb2.newRow();
		gb2.addCell(fontGrid, gb2.currentRow(), 0, 1, 3);
		gb2.endRow();
		gb2.addCell(GroupLayouter.create(control)
						.add(highlightLineCheckbox)
						.addSpacer()
						.addButton(actionsMenuButton)
						.build(), gb2.currentRow(), 2);
		gb2.endRow();

		int colorControlsRow = gb2.nextRowIndex();
		gb2.addCell(editorPreview.getControl(), colorControlsRow, 2);
		gb2.addCell(viewer.getControl(), 2, 0, gb2.columnCount() - 1, 1);
	}

	/**
	 * Hands the font controls, the checkbox and the actions button to the visitor; the tree and
	 * the preview are not visited.
	 */
	public void contribute(ControlVisitor visitor) {
		fontManager.contribute(visitor);
		highlightLineCheckbox.accept(visitor);
		visitor.visit(actionsMenuButton);
	}

	/**
	 * Searches the Syntax group in order for the first item whose annotation equals the given one,
	 * then reveals and selects it. A null annotation or no match leaves the selection as it was.
	 * It needs populateItems to have set syntaxItem.
	 */
	private void selectSyntaxItem(@Nullable Annotation annotation) {
		if (annotation == null) return;

		for (ColorItem item : syntaxItem.getItems()) {
			if (Objects.equals(item.annotation, annotation)) {
				viewer.reveal(item);
				viewer.select(item);
				return;
			}
		}
	}

	@NotNull
	final EditorColorScheme defaultScheme() {
		boolean darkMode = settings.isDarkMode();
		EditorColorScheme colorScheme = new EditorColorScheme();
		if (darkMode) {
			colorScheme.useDarkDefaults();
		} else {
			colorScheme.useLightDefaults();
		}
		return colorScheme;
	}

	/**
	 * Each attribute item gets a getter that picks its attribute out of a scheme. Syntax items,
	 * one per annotation in Annotation.ALL, also get a setter. The Review Comment row exists only
	 * when the page was built with review comments.
	 */
	private void populateItems() {
		ColorItem foregroundItem = rootItem.child("Foreground");
		foregroundItem.addAttribute("Text", colorScheme -> colorScheme.getTextAttribute());
		foregroundItem.addAttribute("Gutter", colorScheme -> colorScheme.getGutterTextAttribute());
		foregroundItem.addAttribute("Whitespace", colorScheme -> colorScheme.getWhitespaceAttribute());
		foregroundItem.addAttribute("Trailing Whitespace", colorScheme -> colorScheme.getTrailingWhitespaceAttribute());
		foregroundItem.addAttribute("Compact Display Separator", colorScheme -> colorScheme.getCompactSeparatorAttribute());

		ColorItem backgroundItem = rootItem.child("Background");
		backgroundItem.addAttribute("Editable", colorScheme -> colorScheme.getEditableAttribute());
		backgroundItem.addAttribute("Read-Only", colorScheme -> colorScheme.getReadOnlyAttribute());
		backgroundItem.addAttribute("Gutter", colorScheme -> colorScheme.getGutterBackgroundAttribute());
		backgroundItem.addAttribute("Current Line", colorScheme -> colorScheme.getCurrentLineAttribute());
		backgroundItem.addAttribute("Modified", colorScheme -> colorScheme.getModifiedAttribute());
		backgroundItem.addAttribute("Modified (Light)", colorScheme -> colorScheme.getModifiedLightAttribute());
		backgroundItem.addAttribute("Added", colorScheme -> colorScheme.getAddedAttribute());
		backgroundItem.addAttribute("Added (Light)", colorScheme -> colorScheme.getAddedLightAttribute());
		backgroundItem.addAttribute("Removed", colorScheme -> colorScheme.getRemovedAttribute());
		backgroundItem.addAttribute("Removed (Light)", colorScheme -> colorScheme.getRemovedLightAttribute());
		backgroundItem.addAttribute("Conflict", colorScheme -> colorScheme.getConflictAttribute());
		backgroundItem.addAttribute("Conflict (Light)", colorScheme -> colorScheme.getConflictLightAttribute());
		backgroundItem.addAttribute("Compact Display Separator", colorScheme -> colorScheme.getCompactSeparatorBackgroundAttribute());
		if (hasReviewComments) {
			backgroundItem.addAttribute("Review Comment", colorScheme -> colorScheme.getReviewCommentAttribute());
		}

		syntaxItem = rootItem.child("Syntax");
		for (Annotation annotation : Annotation.ALL) {
			syntaxItem.addAnnotation(annotation, AnnotationLabels.labelOf(annotation), colorScheme -> colorScheme.getColor(annotation), (color, colorScheme) -> colorScheme.setColor(annotation, color));
		}

		// All three groups start expanded.
		viewer.setHeadersVisible(false);

		viewer.expand(foregroundItem, true);
		viewer.expand(backgroundItem, true);
		viewer.expand(syntaxItem, true);
	}

	/**
	 * Wraps the dark scheme when the settings are in dark mode, and the light one otherwise.
	 */
	private EditorColorScheme schemeFor(FileSystemAccess settings) {
		return new EditorColorScheme(settings.isDarkMode() ? settings.darkScheme() : settings.lightScheme());
	}

	/**
	 * For each top-level group, loads its values from the scheme and writes them into the
	 * preview's scheme. The scheme's current-line flag then sets both the checkbox and the preview
	 * before the preview redraws.
	 */
	final void applyScheme(EditorColorScheme scheme, boolean isSelectionActive) {
		EditorColorScheme editorPreviewScheme = editorPreview.getScheme();
		rootItem.getChildren().forEach(item -> {
			item.apply(scheme, isSelectionActive);
			item.apply(editorPreviewScheme);
		});
		boolean isCurrentLineHighlight = scheme.isHighlightCurrentLine();
		highlightLineCheckbox.setChecked(isCurrentLineHighlight);
		editorPreviewScheme.setHighlightCurrentLine(isCurrentLineHighlight);
		editorPreview.refresh();
	}

	/**
	 * Writes each group's current values into the scheme, which export relies on, and takes the
	 * current-line flag from the checkbox.
	 */
	private void selectScheme(EditorColorScheme scheme) {
		rootItem.getChildren().forEach(item -> item.apply(scheme));
		scheme.setHighlightCurrentLine(highlightLineCheckbox.isChecked());
	}

	/**
	 * Reads a YAML coloring file chosen by the user and merges it over the current values. A read
	 * failure is logged, shown in a dialog and changes nothing.
	 */
	final void importColoring() {
		String title = "Import Coloring";
		var chooserSettings = FileChooserSettings.forOpen(new NamedValue("YML-files", "*.yml"), new OpenTitle("Import Coloring"), "Import Coloring");
		chooserSettings.show(null, dialogShell, file -> {
			ColorSettings colorSettings;
			try {
				colorSettings = ColorSettingsIO.read(file);
			} catch (IOException ex) {
				LoggerFactory.getLogger("settings.yaml").d("Failed to read " + file, ex);
				Dialogs.messageWithDetails("sgColorSettingsReadFailed", title, "Failed to read " + PathFormatter.format(file) + ".", "Details: " + ex.getMessage(), false, dialogShell).show(OptionHandler.DEFAULT);
				return;
			}
			// colours the file doesn't name keep their current value (they were black)
			ColorSettings current = new ColorSettings();
			selectScheme(new EditorColorScheme(current));
			current.values.putAll(colorSettings.values);
			colorSettings = current;
			// The merged settings are applied with selection active, and the tree is refreshed to
			// show the new colors.
			applyScheme(new EditorColorScheme(colorSettings), true);
			viewer.refresh();
		});
	}

	/**
	 * Collects the current item values into fresh settings and writes them to the chosen file.
	 * write reports failure through its boolean result, and the dialog points to the log for
	 * details.
	 */
	final void exportColoring() {
		String title = "Export Coloring";
		var chooserSettings = FileChooserSettings.forSave(new NamedValue("YML-files", "*.yml"), SaveTitle.of("Export Coloring"), "Export Coloring");
		chooserSettings.show(null, dialogShell, file -> {
			ColorSettings colorSettings = new ColorSettings();
			selectScheme(new EditorColorScheme(colorSettings));
			boolean success = ColorSettingsIO.write(colorSettings, file, false);
			if (!success) {
				Dialogs.messageWithDetails("sgColorSettingsWriteFailed", title, "Failed to write " + PathFormatter.format(file) + ".", "Details were written to the log file.", false, dialogShell).show(OptionHandler.DEFAULT);
			}
		});
	}

}
