/*
 * Action named "Exit" whose execution closes the application window given to its constructor.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.AbstractAction;
import nortania.AppWindow;

public final class ExitAction extends AbstractAction
{
	private final AppWindow app;

	public ExitAction(@NotNull AppWindow app)
	{
		this.app = app;
		setName("Exit");
		setDescription("Exit NortaNia");
	}

	@Override
	protected void execute()
	{
		app.close();
	}
}
