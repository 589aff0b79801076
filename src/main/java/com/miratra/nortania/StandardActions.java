package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.AbstractAction;
import nortania.DialogOwner;

/**
	The fixed items of the tray menu.
*/
final class StandardActions
{
	private StandardActions()
	{
	}

	/**	The Preferences item.	*/
	@NotNull
	static AbstractAction create(@NotNull DialogOwner owner)
	{
		return new SettingsAction(owner);
	}
}
