/*
 * Wraps one action as a list row that carries its display label and a match rank. Disabled actions
 * render dimmed, and a "path | name" label is split so the path follows the name in a dim color.
 * The fixed column shows the action's location label. checkState maps the action's checkable and
 * checked flags to one of three states.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public class ActionItem extends PaneContent {
	final String label;
	final AbstractAction action;
	/**
	 * Set from 1 to 4 by ActionsList.filterActions; PriorityOrder sorts higher ranks first.
	 */
	final int rank;

	protected ActionItem(@NotNull String label, @NotNull AbstractAction action, int rank) {
		super();
		this.label = label;
		this.action = action;
		this.rank = rank;
	}

	@Override
	protected void layoutContent(CellRenderer pane) {
		ColorKey dim = FilterListProvider.getDimColor();
		if (!action.isEnabled()) {
			pane.setColor(dim);
		}
		// a label "path | name" is shown as "name (path)"
		int ix = label.lastIndexOf(" | ");
		// A separator at index 0 fails this test, so the whole label is shown as is.
		if (ix > 0) {
			pane.append(label.substring(ix + " | ".length()));
			// Switching to dim after the name keeps only the "(path)" suffix dimmed on an enabled
			// row.
			pane.setColor(dim);
			pane.append(" (");
			pane.append(label.substring(0, ix));
			pane.append(")");
		} else {
			pane.append(label);
		}
	}

	@Override
	protected void layoutFixed(NoticeWriter pane) {
		ColorKey dim = FilterListProvider.getDimColor();
		ChangeLocation chle = action.getLocation();
		if (chle != null)
			pane.append(chle.getLabel(), dim);
	}

	protected CheckState checkState() {
		if (!action.isCheckable())
			return CheckState.NONE;
		return action.isChecked() ? CheckState.CHECKED : CheckState.UNCHECKED;
	}
}
