/*
 * Filters, ranks and paints the available actions for the actions dialog. filterActions gives each
 * match a rank from its display name or menu label. populate sorts the matches by rank, then by
 * recent use, then by label, and preselects the first enabled match. createAction wraps the run so
 * that the action moves to the front of the recent-use list.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.Nullable;

public final class ActionsList extends FilterListProvider<FilterResultCallback> {
	private final ItemSource source;
	/**
	 * Action ids in recent-use order; populate turns positions into IndexOrder keys.
	 */
	private final List actions;

	public ActionsList(ItemSource source, List actions, SettingsStore2 settings) {
		super("Actions", settings);
		this.source = source;
		this.actions = actions;
	}

	@Override
	public void paint(Object bean, int columnIndex, int y, int width, int rowHeight, int pad, boolean selected, Color fg, Color bg, Event e) {
		if (!(bean instanceof ActionItem))
			return;
		ActionItem item = (ActionItem) bean;
		CheckState ckstate = item.checkState();
		// A checkbox is drawn before the label and shifts the label right. For example, a painted
		// box 12 px wide with pad 3 takes 18 px from the width.
		if (ckstate != CheckState.NONE) {
			if (Platform2.usesTextCheckbox()) {
				String checkStr = ckstate == CheckState.UNCHECKED ? "\u2610 " : "\u2611 ";
				int n = e.gc.stringExtent(checkStr).x;
				e.gc.drawString(checkStr, columnIndex, y, true);
				columnIndex += n;
				width -= n;
			} else {
				int wid = CheckboxPainter.getWidth(e.gc) + pad * 2;
				CheckboxPainter.paint(e.gc, columnIndex, y, rowHeight, ckstate, item.action.isEnabled(), bg, fg, null);
				// Puts the row colors back on the GC before the label is laid out.
				e.gc.setBackground(bg);
				e.gc.setForeground(fg);
				columnIndex += wid;
				width -= wid;
			}
		}
		layoutPanes(item, columnIndex, y, width, pad, e);
	}

	@Override
	protected void populate(String filter, FilterResultCallback result) {
		List matches = filterActions(filter);
		// With no match the receiver is told directly and no sort is done.
		if (matches.isEmpty()) {
			result.noResults();
			return;
		}
		Map indexes = ListUtils.indexMap(actions);
		// Ties on rank fall to recent-use position; ids never used get Integer.MAX_VALUE and sort
		// after all used ones, and the label text decides the rest.
		matches.sort(ThenComparator.of(new PriorityOrder(this), new IndexOrder(this, indexes), TextComparators.comparing((Function<ActionItem, String>) item2 -> item2.label)));
		// The first enabled item becomes the selection; it stays null if every match is disabled.
		ActionItem first = null;
		for (ActionItem item : (List<ActionItem>) matches) {
			if (item.action.isEnabled()) {
				first = item;
				break;
			}
		}
		result.setResults(new ArrayList(matches), first);
	}

	@Override
	@Nullable
	protected Runnable createAction(Object bean, TextField search) {
		if (!(bean instanceof ActionItem))
			return null;
		ActionItem item = (ActionItem) bean;
		AbstractAction action = item.action;
		// Disabled actions yield null, so ActionsController.runItem does nothing.
		if (!action.isEnabled())
			return null;
		return () -> {
			ActionId id = action.getActionId();
			if (id != null) {
				// most recently used actions move to the front
				actions.remove(id);
				actions.addFirst(id);
			}
			action.run();
		};
	}

	// ranks matches on the display name above matches on the menu label
	private List filterActions(String filter) {
		if (filter == null)   // an empty search field lists all actions
			filter = "";
		MatcherFactory matcher = Matchers.DEFAULT;
		MatcherFactory location = new DerivedMatcher(matcher);
		MatcherFactory phraseMatcher = Matchers.PHRASE;
		Predicate targetMatcher = matcher.createPattern(filter);
		Predicate subjectMatcher = location.createPattern(filter);
		Predicate labelMatcher = phraseMatcher.createPattern(filter);
		List results = new ArrayList<>();
		for (AbstractAction action : (Set<AbstractAction>) source.getItems()) {
			String label = source.getName(action);
			// Actions with no menu name are left out of the results entirely.
			if (label == null)
				continue;
			String name = action.getDisplayName();
			// Only the first test that matches sets the rank, so a display-name match gives 4 even
			// when the label also matches.
			if (targetMatcher.test(name))
				results.add(new ActionItem(label, action, 4));
			else if (subjectMatcher.test(name))
				results.add(new ActionItem(label, action, 3));
			else if (subjectMatcher.test(label))
				results.add(new ActionItem(label, action, 2));
			else if (labelMatcher.test(label))
				results.add(new ActionItem(label, action, 1));
		}
		return results;
	}
}
