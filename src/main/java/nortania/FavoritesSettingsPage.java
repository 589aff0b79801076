/*
 * Lists the favourites as "name – path" rows on the inherited list page and adds Add and Edit
 * buttons. Add and select open the same dialog; on confirm they append the result to items and
 * refresh. Edit passes the selection to the dialog and refreshes when it calls back. store hands
 * the edited list to the favourites.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The "Favorites" page: the favourite directories of the file manager. */
public final class FavoritesSettingsPage extends ListPage<Favorite>
{
	private final FavoritesList favorites;

	public FavoritesSettingsPage(@NotNull FavoritesList favorites, @NotNull BrowseMode owner)
	{
		super("Favorites", favorites.getFavorites(), f -> f.getName() + "  \u2013  " + f.getPath(), owner);
		this.favorites = favorites;
	}

	@Override
	protected void addButtons()
	{
		button(UiStrings.withEllipsis("Add"), () -> new FavoriteDialog("Add Favorite", "Add Favorite", items, owner).showAdd(null, f -> {
			items.add((Favorite) f);
			refresh();
		}));
		button(UiStrings.withEllipsis("Edit"), () -> {
			final Favorite selected = getSelected();
			if (selected != null)
				new FavoriteDialog("Edit Favorite", "Edit Favorite", items, owner).showEdit(selected, this::refresh);
		});
		// Called after Add and Edit are created, so the base page's buttons follow them.
		super.addButtons();
	}

	/**	Selects the favourite of the path, or offers to add one for it.	*/
	public void select(@NotNull Path path)
	{
		for (int i = 0; i < items.size(); i++)
		{
			// The first favourite with an equal path is selected, and no dialog opens.
			if (items.get(i).getPath().equals(path))
			{
				list.select(i);
				return;
			}
		}
		// A path with no file-name part, such as a root, has its whole text suggested as the name.
		new FavoriteDialog("Add Favorite", "Add Favorite", items, owner).showAdd(new Favorite(path.getFileName() == null ? path.toString() : path.getFileName().toString(), path), f -> {
			items.add((Favorite) f);
			refresh();
		});
	}

	@Override
	protected void store(@NotNull List<Favorite> items)
	{
		favorites.setFavorites(items);
	}
}
