/*
 * An action, labelled with the default preferences page title, that opens the Preferences dialog
 * under the dialog owner given at construction.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.AbstractAction;
import nortania.DialogOwner;
import nortania.PreferencesDialog;
import nortania.PreferencesLabels;

/**
	Opens the Preferences dialog of the running application.
*/
public final class SettingsAction extends AbstractAction
{
	private final DialogOwner owner;

	public SettingsAction(@NotNull DialogOwner owner)
	{
		super(PreferencesLabels.getDefaultPageTitle());
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		// getInstance returns whatever the latest NortaNiaApp constructor stored, so an
		// application must exist before this runs.
		PreferencesDialog.open(null, NortaNiaApp.getInstance(), owner);
	}
}
