/*
 * Builds two pages over one settings node: a check-box page for four compare defaults and a
 * ComparePage for its "compare" child. On apply, check-box edits go into the in-memory staged map;
 * only commit writes them to the node in one batch, then clears the map and saves the compare
 * page. Apply must therefore come before commit for the check-box edits to be stored.
 */
package nortania;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The pages over one settings node, e.g. the defaults of new directory compares; apply stages, commit stores. */
public final class PageGroup
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;
	private final OptionsPage page;
	private final Map<String, Boolean> staged = new LinkedHashMap<>();
	private final ComparePage comparePage;

	// Constructor -----------------------------------------------------------------------------------------------------
	public PageGroup(@NotNull OptionsBackend node, @NotNull String name)
	{
		this.node = node;
		page = new OptionsPage(name) {};
		bind("Compare file contents (not only size and time)", "compareContents", true);
		bind("Show identical files", "showEqual", true);
		bind("Show hidden files", "showHidden", false);
		bind("Compare subdirectories", "recursive", true);
		comparePage = new ComparePage(new CompareSettings(node.getChild("compare")));
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @NotNull List<PageSource> getPages()
	{
		return List.of(page, comparePage);
	}

	public void apply() throws SettingsException
	{
		page.apply();
		try
		{
			comparePage.performCheck();
		}
		catch (ValidationException e)
		{
			throw new SettingsException(e.getMessage(), e);
		}
	}

	public void commit()
	{
		node.runBatch(() -> {
			staged.forEach(node::putBoolean);
			return null;
		});
		staged.clear();
		comparePage.saveSettings();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void bind(String label, String key, boolean def)
	{
		// The box shows a staged value first, so a page reopened after apply but before commit
		// shows the pending edit; otherwise it shows the stored value, or the default.
		page.option(label, () -> staged.getOrDefault(key, node.getBoolean(key, def)), v -> staged.put(key, v));
	}
}
