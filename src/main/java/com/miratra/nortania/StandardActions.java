package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.AbstractAction;
import nortania.DialogOwner;
import nortania.Dialogs2;
import nortania.EarlyAccessBuild;
import nortania.ProductInfo;

/**
	The fixed items of the tray menu.
*/
final class StandardActions
{
	private StandardActions()
	{
	}

	/**	The About item: shows the product, version and build of the running program.	*/
	@NotNull
	static AbstractAction create(@NotNull DialogOwner owner)
	{
		return new AbstractAction("About " + ProductInfo.getProductName())
		{
			@Override
			protected void execute()
			{
				final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
				Dialogs2.showInfo("about", getLabel(), ProductInfo.getProductName() + " " + build.getFullVersion(),
					"Build " + build.getBuildNumber(), true, owner);
			}
		};
	}
}
