package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.AbstractAction;
import nortania.DialogOwner;
import nortania.Dialogs2;
import nortania.EarlyAccessBuild;
import nortania.ProductInfo;

/**
	Shows the product, version and build of the running program.
*/
public final class SettingsAction extends AbstractAction
{
	private final DialogOwner owner;

	public SettingsAction(@NotNull DialogOwner owner)
	{
		super("About " + ProductInfo.getProductName());
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
		Dialogs2.showInfo("about", getLabel(), ProductInfo.getProductName() + " " + build.getFullVersion(),
			"Build " + build.getBuildNumber(), true, owner);
	}
}
