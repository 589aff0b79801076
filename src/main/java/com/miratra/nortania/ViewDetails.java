/*
 * Supplies session details through a SessionView, fetching each value again from the session's
 * preferences bridge on every call.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.ViewHandle;
import nortania.ViewModel;
import nortania.DefaultViewModel;
import nortania.ViewAdapter;
import nortania.SessionDetails;

class ViewDetails implements SessionDetails
{
	final SessionView view;

	ViewDetails(SessionView view)
	{
		this.view = view;
	}

	@Override
	public int getRowCount()
	{
		// Counts the rows of the current view state.
		return view.session.bridge.getViewState().getCurrent().getRows().getCount();
	}

	@Override
	@NotNull
	public ViewModel getModel()
	{
		final DefaultViewModel model = view.session.bridge.getGlobalText().getViewModel();
		return model;
	}

	@Override
	@NotNull
	public ViewHandle getSessionHandle()
	{
		// Wraps the same view data that SessionServices.getSessionView wraps.
		final ViewAdapter session = ViewAdapter.of(view.session.bridge.getGlobalText().getViewData());
		return session;
	}
}
