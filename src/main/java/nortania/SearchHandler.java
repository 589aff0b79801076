/*
 * Greys every card of the tree page that does not match the search text and selects the first
 * match. A card matches when the filter is empty, when its lowercased label contains the filter,
 * or when the page's canLeave accepts its name and the filter.
 */
package nortania;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/** Filters the cards of a tree page by the search text: other cards are greyed and the first match is selected. */
final class SearchHandler
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final TreePage page;
	private final Display display;

	// Constructor -----------------------------------------------------------------------------------------------------
	SearchHandler(@NotNull TreePage page, @NotNull Display display)
	{
		this.page = page;
		this.display = display;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void accept(String text)
	{
		// Null acts like empty. Locale.ROOT keeps case folding independent of the user's locale.
		final String filter = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		TreeCard first = null;
		for (Object o : page.cards)
		{
			final TreeCard card = (TreeCard) o;
			final boolean match = filter.isEmpty() || card.label.toLowerCase(Locale.ROOT).contains(filter)
			                      || page.canLeave(card.getName(), filter);
			card.item.setForeground(match ? null : display.getSystemColor(SWT.COLOR_GRAY));
			if (match && first == null)
				first = card;
		}
		if (first != null && !filter.isEmpty())
		{
			page.tree.setSelection(first.item);
			// SWT's setSelection sends no Selection event, so the listeners are told here.
			page.tree.notifyListeners(SWT.Selection, new Event());
		}
	}
}
