/*
 * Keeps the wizard's pages in insertion order and navigates by position in that list. Controls are
 * created lazily, one per page, in the holder given to setHolder, and cached until the page is
 * removed; removal disposes the control and clears current if it was that page.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The pages of a wizard in order, the current one, and their controls, created on demand in the holder. */
public final class PageList
{
	private final List<WizardPageBase> pages = new ArrayList<>();
	private final Map<WizardPageBase, Control> controls = new HashMap<>();
	private @Nullable WizardPageBase current;
	private PageHolder holder;

	public void add(@NotNull WizardPageBase page)
	{
		pages.add(page);
	}

	public void remove(@NotNull WizardPageBase page)
	{
		pages.remove(page);
		final Control control = controls.remove(page);
		if (control != null)
			control.dispose();
		if (current == page)
			current = null;
	}

	public boolean contains(WizardPageBase page)
	{
		return pages.contains(page);
	}

	public @NotNull List<WizardPageBase> getPages()
	{
		return List.copyOf(pages);
	}

	public @Nullable WizardPageBase first()
	{
		return pages.isEmpty() ? null : pages.getFirst();
	}

	public @Nullable WizardPageBase next(@Nullable WizardPageBase page)
	{
		final int index = pages.indexOf(page);
		// A page not in the list (index -1) or the last page has no next page; e.g. with three
		// pages, next of the third is null.
		return index >= 0 && index + 1 < pages.size() ? pages.get(index + 1) : null;
	}

	public @Nullable WizardPageBase previous(@Nullable WizardPageBase page)
	{
		final int index = pages.indexOf(page);
		return index > 0 ? pages.get(index - 1) : null;
	}

	/**	The current page, the first until another is set.	*/
	public WizardPageBase current()
	{
		return current != null ? current : first();
	}

	public void setCurrent(@NotNull WizardPageBase page)
	{
		current = page;
	}

	public void setHolder(@NotNull PageHolder holder)
	{
		this.holder = holder;
	}

	public @Nullable Control controlOf(@NotNull WizardPageBase page)
	{
		// Before setHolder this returns null and creates nothing.
		return holder == null ? null : controls.computeIfAbsent(page, p -> p.createControl(holder));
	}
}
