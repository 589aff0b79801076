package com.miratra.nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import nortania.AbstractUpdater;
import nortania.AppContext;
import nortania.EarlyAccessBuild;
import nortania.ProductInfo;
import nortania.RunningInstance;
import nortania.SizedPainter;
import nortania.UiIcons;

/**
	The updater process of NortaNia (started by the application with the arguments {@link AbstractUpdater#runUpdater}
	documents): it takes the application lock, then swaps in the staged build.
*/
public final class NortaNiaUpdater extends AbstractUpdater
{
	/**	The build this updater installs, as it was started with.	*/
	private String targetBuild;

	// Constructor -----------------------------------------------------------------------------------------------------
	public NortaNiaUpdater()
	{
		super(EarlyAccessBuild.getInstance());
	}

	public static void main(String[] args) throws IOException
	{
		ProductInfo.initialize("NortaNia", "NortaNia", "support@vendor.example", "sales@vendor.example", "Vendor"); // as NortaNiaMain
		final NortaNiaUpdater updater = new NortaNiaUpdater();
		updater.targetBuild = args.length > 1 ? args[1] : "";
		updater.runUpdater(args);
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	@Override
	public @NotNull SizedPainter getTheme()
	{
		return UiIcons.getRefreshing13Empty();
	}

	/**	The lock file the running application holds (the same as NortaNiaMain takes).	*/
	@Override
	protected Path getLockPath(AppContext appContext)
	{
		return RunningInstance.lockFile(appContext);
	}

	/**	Called while the application still runs: asks the running instance, of another build than the target, to exit.	*/
	@Override
	protected void startApplication(AppContext appContext)
	{
		RunningInstance.send(appContext, "exit", List.of(targetBuild));
	}

	/**	Names the updater's windows before the display is used.	*/
	@Override
	protected void prepareUpdate()
	{
		Display.setAppName(ProductInfo.getProductName() + " Updater");
	}
}
