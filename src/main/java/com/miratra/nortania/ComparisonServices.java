/*
 * Creates a menu factory, a view source and a chooser from one ActionContext at construction and
 * returns those same three instances from its getters.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.Chooser;
import nortania.ViewSource;
import nortania.CompareMenuFactory;
import nortania.ActionContext;

public final class ComparisonServices
{
	private final CompareMenuFactory dataSource;
	private final ViewSource viewSource;
	private final Chooser chooser;

	public ComparisonServices(ActionContext expr)
	{
		dataSource = new CompareMenuFactory(expr);
		viewSource = new ViewSource(expr);
		chooser = new Chooser(expr);
	}

	@NotNull
	public CompareMenuFactory getDataSource()
	{
		return dataSource;
	}

	@NotNull
	public ViewSource getViewSource()
	{
		return viewSource;
	}

	@NotNull
	public Chooser getChooser()
	{
		return chooser;
	}
}
