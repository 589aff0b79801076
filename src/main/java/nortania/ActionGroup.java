/*
 * Holds an ordered list of menu elements (actions, separators, nested groups and labels), each
 * wrapped in an element type and added through insertItem, which checks the position lies in 0 to
 * size. forEachItem hands each element to a visitor. initialize runs a RefreshAction2 pass over
 * all items, then a DeferredRemoval pass. The addAction overloads taking a creator record the id
 * in the group and return the handle the creator builds.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ActionGroup
	{
	/**
	 * Raw list holding MenuElement objects; forEachItem casts each one.
	 */
	final List items = new ArrayList<>();
	private final String name;

	public ActionGroup(@NotNull final String name)
		{
		super();

		this.name = name;
		}

	@Override
	public String toString()
		{
		return name + ": " + size();
		}

	public String getName()
		{
		return name;
		}

	public int size()
		{
		return items.size();
		}

	public void addAction(final ActionId action)
		{
		insertAction(items.size(), action);
		}

	public ActionHandle addAction(@NotNull final ActionId action, @NotNull final ActionLabeler labeler, final ActionCreator creator)
		{
		return addAction(action, labeler.getLabel(action), creator);
		}

	public ActionHandle addAction(@NotNull final ActionId action, @NotNull final String label, final ActionCreator creator)
		{
		addAction(action);
		// The id is added to the group before the creator runs, using the label from the labeler
		// or the one given.
		return creator.create(action, label);
		}

	public ActionGroup addSeparator()
		{
		// Returns this so separators can be chained.
		return insertSeparator(items.size());
		}

	public void addGroup(final ActionGroup group)
		{
		insertGroup(items.size(), group);
		}

	public void addLabel(final String text)
		{
		Check.notNull(PathMatcher.requireText(text));
		insertItem(items.size(), new IdItem(text));
		}

	public void forEachItem(@NotNull final MenuNode visitor)
		{
		for (final Object itemObj : items)
			visitor.accept((MenuElement)itemObj);
		}

	public void initialize()
		{
		forEachItem(new RefreshAction2(this));

		final DeferredRemoval removal = new DeferredRemoval(this);
		forEachItem(removal);
		// Removal happens only after the visitor has finished walking the list, so the loop in
		// forEachItem does not see the list change under it.
		removal.removePending();
		}

	void insertItem(final int position, final MenuElement item)
		{
		// A position equal to size appends; anything outside 0 to size fails the check.
		Check.isTrue(position >= 0 && position <= items.size());

		items.add(position, item);
		}

	private void insertAction(final int position, final ActionId action)
		{
		insertItem(position, new ActionItem3(action));
		}

	private ActionGroup insertSeparator(final int position)
		{
		insertItem(position, new SeparatorElement());
		return this;
		}

	private void insertGroup(final int position, @NotNull final ActionGroup group)
		{
		insertItem(position, new SubMenuElement(group));
		}

	}
