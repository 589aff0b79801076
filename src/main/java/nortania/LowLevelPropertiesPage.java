/*
 * Builds a preferences page that lists low-level properties in a filterable table of key and
 * value. Filter text flows from the filter bar through the filter job into getProperties, which
 * picks the full list, only modified properties or a pattern search, and the result becomes the
 * table's items. The property list is shared with the model adapter, the reset task and the
 * columns, and any change to it re-runs the filter. createControl must run before configure,
 * because it creates the viewer that configure and handleChange use.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A page to search and change low-level properties. */
public final class LowLevelPropertiesPage implements PageSource {
    /**
     * Looks up a translation under a key made of a fixed prefix plus the property key, passing the
     * property's own description along with it.
     */
    @NotNull
    static String getPropertyDescription(@NotNull Property property) {
        return Translator.translateFull(
            "propertyDescription-" + property.getKey(), property.getDescription(), WidgetType.label, null, true);
    }

    private final Properties2 model;

    /**
     * Shared list of properties from the model. The adapter, the filter job and the reset task all
     * read this same instance.
     */
    final ObservableList allProperties;

    final ControlFactory2 filterBar = ControlFactory2.create();
    private final int messageType;

    final BrowseMode dialogHost;

    /**
     * Stays null until createControl runs, and handleChange uses that to ignore changes before the
     * page exists.
     */
    ItemViewer tableViewer;
    private FilterUpdateJob filterJob;

    public LowLevelPropertiesPage(@NotNull Properties2 model, int messageType, @NotNull BrowseMode dialogHost) {
        this.model = model;
        allProperties = model.getAllProperties();
        this.messageType = messageType;
        this.dialogHost = dialogHost;
    }

    @Override
    public String getName() {
        return "Low-level Properties";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite panel = ControlFactory.createPaintableComposite(parent);

        Control infoControl = TextFactory.createMessage(
            "Changing these low-level properties may harm the stability or performance of "
            + ProductInfo.getProductName() + ".\n"
            + "[_ Changed properties] with a trailing \\* need a restart to be applied.",
            UiThread.getTheme().getColor(), messageType, panel, new PageListener(this));
        Control filterControl = filterBar.createFilterField("Filter", panel);

        TableView propertyTable = new TableView(false, panel);
        propertyTable.setFilterable(true);
        propertyTable.addColumn(new KeyColumn(this, "Key"));
        propertyTable.addColumn(new ValueColumn(this, "Value"));
        propertyTable.setMinimumSize(new Point(400, 100));
        propertyTable.setWidths(List.of(new ColumnWidth("Key", 360, 720)));
        propertyTable.setSortColumn(null);

        PropertyHeaderTable headerTable = new PropertyHeaderTable(this, "Low-level properties", propertyTable);
        headerTable.build();

        // The filter job is created and started before the empty text is set, because that text
        // reads the job's current filter each time it is shown.
        filterJob = new PropertyFilterUpdater(this, filterBar, propertyTable, null);
        filterJob.start();
        propertyTable.setEmptyText(() ->
            filterJob.getFilter() != null
                ? "No low-level property matches the entered filter."
                : "No modified low-level properties.\n"
                    + "Start searching by typing.");

        // The viewer wraps the table with the adapter, so item actions run through the page's
        // dialog host. The same editable filter guards both the viewer and the table.
        tableViewer = new ItemViewer(propertyTable, new PropertyModelAdapter(this));
        tableViewer.setItemListener(null);
        EditablePropertyFilter propertyFilter =
            new EditablePropertyFilter(this, tableViewer.getSelection(), tableViewer);
        tableViewer.setFilter(propertyFilter);
        propertyTable.setFilter(propertyFilter);
        tableViewer.setSelectionCallback(null);

        // Fills the table once now that the viewer and its filter exist, and again whenever the
        // shared property list reports a change.
        filterJob.refresh();
        allProperties.addListener(() -> {
            filterJob.refresh();
        });
        // When any property is already modified, the page opens filtered to "only changed", so
        // those values are shown first.
        if (getChangedProperties().size() > 0) {
            filterBar.setFilterText("only changed");
        }

        // The debug layout adds a description pane under the table but no reset or copy actions.
        // The normal layout adds both actions and the context menu.
        if (Config.getBoolean("debug.preferencesPropertiesPanel", false)) {
            // debug layout with an always visible property description
            StyledText description = TextFactory.createStyledText(panel, UiThread.getTheme().getFont());
            description.setBackground(parent.getBackground());

            LayoutHelper layout1 = LayoutHelper.create(panel);
            layout1.add(infoControl);
            layout1.newRow();
            layout1.add(filterControl);
            layout1.endGroup();
            layout1.setControl(propertyTable.getControl());
            layout1.newRow();
            layout1.setControl(description);

            propertyTable.addSelectionListener(new Runnable() {
                @Override
                public void run() {
                    Property p = (Property) propertyTable.getSelectedItem();
                    // Nothing is rendered for an empty selection, so the pane keeps the last
                    // description it showed.
                    if (p == null) {
                        return;
                    }

                    Markup markup = new Markup();
                    String desc = p.getDescription();
                    if (StringUtil.isBlank(desc)) {
                        markup.append("No property description available.");
                    } else {
                        Markup.parseInto(desc, markup);
                    }

                    markup.renderTo(description);
                }
            });
        } else {
            // Both actions are bound to the viewer's selection object and check it for a non-empty
            // selection before they are enabled.
            AbstractAction resetAction = createResetAction(tableViewer);
            propertyTable.addAction(resetAction);

            AbstractAction copyAction = createCopyKeyAction(tableViewer);
            propertyTable.configureMenu(menu -> {
                menu.addFilter(propertyFilter);
                menu.add(resetAction);
                menu.separator();
                menu.add(copyAction);
            });

            LayoutHelper layout2 = LayoutHelper.create(panel);
            layout2.add(infoControl);
            layout2.newRow();
            layout2.add(filterControl);
            layout2.endGroup();
            layout2.setControl(propertyTable.getControl());
        }

        return panel;
    }

    @Override
    public void configure(@NotNull ButtonCallback buttonCallback) {
        // Requires createControl to have run first, since tableViewer is only set there.
        tableViewer.configure(buttonCallback);
    }

    /**
     * Does nothing until the table exists. Otherwise the model applies the old and new change to
     * the shared list.
     */
    public void handleChange(ValueChange oldChange, ValueChange newChange) {
        if (tableViewer == null) {
            return;
        }
        model.handleChange(allProperties, oldChange, newChange);
    }

    /**
     * Uses the plain pattern search only, so the "only changed" keyword and the experimental and
     * deprecated prefixes do not count here.
     */
    public boolean matchesFilter(String filterText) {
        return filterProperties(filterText, false, false).size() > 0;
    }

    /**
     * Null selects all properties, the exact text "only changed" selects the modified ones, and
     * any other text runs a pattern search. A text of at least three characters that begins
     * "experimental" or "deprecated" also pulls in every property with that status. For example,
     * exp adds all experimental ones, while ex or Exp does not.
     */
    @NotNull
    final List getProperties(@Nullable String filterText) {
        return filterText == null
            ? allProperties
            : "only changed".equals(filterText)
                ? getChangedProperties()
                : filterProperties(filterText, filterText.length() >= 3 && "experimental".indexOf(filterText) == 0,
                    filterText.length() >= 3 && "deprecated".indexOf(filterText) == 0);
    }

    @NotNull
    private List filterProperties(@NotNull String filterText, boolean filterExperimental, boolean filterDeprecated) {
        // A property is kept when the pattern matches its key or its description, or when the
        // matching status flag is on. List order is kept, and capacity is preallocated to the full
        // size.
        Predicate filterMatcher = PatternSupport.matcher.createPattern(filterText);
        List result = new ArrayList(allProperties.size());
        Iterator it = allProperties.iterator();
        while (it.hasNext()) {
            Property property = (Property) it.next();
            if (filterMatcher.test(property.getKey())
                || filterMatcher.test(property.getDescription())
                || (filterExperimental && property.isExperimental())
                || (filterDeprecated && property.isDeprecated())) {
                result.add(property);
            }
        }

        return result;
    }

    @NotNull
    private List getChangedProperties() {
        List result = new ArrayList(allProperties.size());
        Iterator it = allProperties.iterator();
        while (it.hasNext()) {
            Property property = (Property) it.next();
            if (property.isModified()) {
                result.add(property);
            }
        }

        return result;
    }

    @NotNull
    private AbstractAction createResetAction(ItemSource itemSource) {
        return new ResetPropertiesAction(this, itemSource.getSelection());
    }

    @NotNull
    private AbstractAction createCopyKeyAction(ItemSource itemSource) {
        return new CopyKeyAction(this, itemSource.getSelection());
    }

    /**
     * Renders a property's description, or a fallback line when it is blank. It then adds a
     * non-default note and a read-only note when they apply.
     */
    private static void describeProperty(@NotNull Property property, @NotNull CellRenderer renderer) {
        if (StringUtil.isBlank(property.getDescription())) {
            renderer.append("No property description available.");
        } else {
            Markup.parseInto(getPropertyDescription(property), renderer);
        }

        if (property.isModified()) {
            renderer.setStyle(2);
            renderer.appendStyled("Non-default");
            renderer.append(" value");

            // Boolean properties get no default text, integer and string ones show their default
            // in quotes, and any other property type throws IllegalOptionException.
            if (property instanceof BooleanProperty) {
                // nothing to add
            } else if (property instanceof IntegerProperty) {
                IntegerProperty intProperty = (IntegerProperty) property;
                renderer.append(", default is '");
                renderer.appendStyled(String.valueOf(intProperty.getDefaultValue()));
                renderer.append("'");
            } else if (property instanceof StringProperty) {
                StringProperty stringProperty = (StringProperty) property;
                renderer.append(", default is '");
                renderer.appendStyled(stringProperty.getDefaultValue());
                renderer.append("'");
            } else {
                throw new IllegalOptionException();
            }
        }

        if (property.isReadOnly()) {
            renderer.setStyle(2);
            renderer.appendStyled("Read-only");
            renderer.append(", because it has been provided to SmartGit as VM option");
        }
    }
}
