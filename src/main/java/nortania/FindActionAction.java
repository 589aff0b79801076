package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
	Finds an action of the window's menus by its name or menu path and runs it.
*/
public final class FindActionAction extends AbstractAction
{
	private final ActionRegistry actions;
	private final AbstractMenuFactory[] menus;
	private final DialogOwner owner;
	/**	The actions run last, the most recent first.	*/
	private final List<ActionId> recent = new ArrayList<>();

	public FindActionAction(@NotNull ActionRegistry actions, @NotNull DialogOwner owner, @NotNull AbstractMenuFactory... menus)
	{
		super("Find Action...");
		this.actions = actions;
		this.owner = owner;
		this.menus = menus;
	}

	@Override
	protected void execute()
	{
		final Map<ActionId, String> labels = new HashMap<>();
		for (AbstractMenuFactory menu : menus)
			labels.putAll(BreadcrumbMenu.collectEntries(menu.menuBuilder, id -> actions.getAction(id) != null ? actions.getAction(id).getLabel() : id.getValue(), null));
		labels.replaceAll((id, label) -> MnemonicParser.parse(label));
		new ActionsDialog("findAction", "Find Action", new ActionsList(new MenuItemSource(actions, labels::get), recent, new SettingsStore2()), owner).disposeShell();
	}
}
