/*
 * Builds a search field above a virtual table, and keeps the table in step with a
 * FilterListProvider. Each text change stores the filter on the provider and calls populate, which
 * answers through a FilterResultReceiver. Activating a row asks the provider for a Runnable,
 * stores it in the shared SettingsStore2 and closes the owner dialog with code 2. createControl
 * must run before setProvider, because setProvider writes to the search field and the table.
 */
package nortania;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

public class ActionsController {
	private final SettingsStore2 registry;
	private final BaseDialog owner;
	private TextField search;
	VirtualListView table;
	/**
	 * Package-visible because ActionsRenderer paints each row through controller.provider.
	 */
	FilterListProvider provider;

	public ActionsController(@NotNull SettingsStore2 registry, @NotNull BaseDialog owner) {
		this.registry = registry;
		this.owner = owner;
	}

	public Control createControl(Composite parent) {
		Composite root = ControlFactory.createPaintableComposite(parent);

		search = TextField.createSingle((String) null, root);
		search.initialize();
		TablePane tablePane = TablePane.create(root);
		table = new ActionsRenderer(this, tablePane.getContent(), 524288);
		table.setNormalizeOnUpdate(true);
		table.addDoubleClickListener((ItemActivationListener) (o, i, j) -> runItem(o));
		// key down (1), traverse (31) and dispose (12) events of the search field
		Listener handler = (e) -> {
			if (e.type == 1)
				handleKey(e);
			else if (e.type == 31)
				handleMouse(e);
			else if (e.type == 12)
				activate();
		};
		search.getEditableText()
			.addListener(12, handler);
		search.getEditableText()
			.addListener(1, handler);
		search.getEditableText()
			.addListener(31, handler);
		// Filtering is redone on every edit, so the table always reflects the current text.
		search.addChangeListener((v) -> {
			provider.setFilter(search.getText());
			updateFilter();
		});
		Margins margins = FontSet.getDefault()
			.computeMargins(root);
		GridBuilder builder = GridBuilder.create(root);
		builder.setSpacing(margins.top);
		int top = builder.getCurrentY();
		builder.setSpacing(margins.bottom);
		builder.addGap(margins.left);
		builder.add(search.getControl(), builder.getWidth(), top);
		builder.endRow();
		builder.add(tablePane.getControl(), builder.getSpacing(), top);
		builder.addGap(margins.right);
		return root;
	}

	public void activate() {
		// Runs when the search field is disposed, letting the provider release its state.
		provider.onDispose();
	}

	public void setProvider(FilterListProvider provider) {
		// Setting the same provider again would otherwise clear and refill the table for nothing.
		if (provider == this.provider) {
			return;
		}
		// The initial filter is seeded only for the first provider; later switches keep what the
		// user typed.
		boolean firstTime = this.provider == null;

		this.provider = provider;
		if (firstTime) {
			search.setText(provider.getInitialFilter());
			if (Platform2.selectOnFocus()) {
				search.getEditableText()
					.selectAll();
			}
		}
		// Clears rows from the previous provider before the new results arrive.
		table.setItems(Collections.emptyList(), false, null);
		updateFilter();
	}

	private void handleKey(Event e) {
		provider.keyPressed(e, table.getSelectedItem());
		// The provider clears the event type when it consumes a key; the filter is then refreshed
		// later on the UI thread, and the key is not passed on to the table.
		if (e.type == 0) {
			UiThread.runLater((Runnable) this::updateFilter, table);
			return;
		}
		// page up, arrow up, arrow down and page down move the table selection
		if ((e.keyCode == 16777221) || (e.keyCode == 16777217) || (e.keyCode == 16777218) || (e.keyCode == 16777222)) {
			table.handleKeyEvent(e);
		}
	}

	private void updateFilter() {
		String filter = search.getText();
		provider.populate(filter, new FilterResultReceiver(this, provider));
	}

	private void handleMouse(Event e) {
		// Return runs the selected item
		if (e.detail == 4) {
			Object element = table.getSelectedItem();
			if (element != null)
				runItem(element);
		}
	}

	private void runItem(Object element) {
		Runnable action = provider.createAction(element, search);
		// A stored action means one item was already chosen, so a second activation (double click
		// plus Return) is ignored. A null action means the item is disabled or is not an
		// ActionItem.
		if ((action == null) || (registry.get() != null))
			return;
		registry.set(action);
		this.owner.close(2);
	}
}
