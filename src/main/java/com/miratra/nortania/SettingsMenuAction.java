/*
 * Application menu titled with the product name whose items are rebuilt on every populateMenu
 * call; refresh and onItemChanged do nothing. The constructor also registers a "Write Settings"
 * debug command that refreshes the app's settings.
 */
package com.miratra.nortania;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import nortania.ActionRegistrar;
import nortania.ProductInfo;
import nortania.DebugCommands;
import nortania.UiThread;
import nortania.MenuActions;
import nortania.AppWindow;
import nortania.AppMenu;

final class SettingsMenuAction extends AppMenu
{
	private final NortaNiaApp context;

	public SettingsMenuAction(@NotNull NortaNiaApp context)
	{
		super(ProductInfo.getProductName());
		this.context = context;
		DebugCommands.register("Write Settings", true, () -> context.getSettings().refresh());
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public void onItemChanged(AppWindow item)
	{
	}

	@Override
	public void populateMenu(@NotNull Menu menu, AppWindow item)
	{
		// A fresh menu model and action set are built for each populate. Default actions are
		// registered and initialized, then given the stored accelerators, and only then is the
		// menu filled from them.
		final PopupMenu longBuilder = new PopupMenu(context.getActionManager().getActionContext());
		final MenuActions longActions = new MenuActions(longBuilder.getMenuModel(), context.getActionManager());
		ActionRegistrar.registerDefaultActions(longActions, context, null, UiThread.getInstance().getScheduler());
		longActions.initialize();
		context.definitions.apply(longActions, context.getSettings().getFileStore().getAccelerators());	// the keys the File menu shows
		longBuilder.populateMenu(menu, longActions.getActions());
	}
}
