/*
 * Fills in the tray icon behaviour. The default action brings the main window forward, the
 * secondary action opens the preferences dialog, and the context menu gets a separator followed by
 * a standard action item and a recent-files item, starting at the index the handler supplies.
 */
package com.miratra.nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import nortania.ActionControls;
import nortania.DialogOwner;
import nortania.PreferencesDialog;
import nortania.RecentFilesAction;
import nortania.TrayIconHandler;

class ContextMenuBuilder extends TrayIconHandler {

  /**
   * Holds the application object, not a dialog owner; the dialog owner is kept in uiContext.
   */
  final NortaNiaApp owner;
  final DialogOwner uiContext;

  ContextMenuBuilder(NortaNiaMain main, NortaNiaApp app, DialogOwner owner) {
    this.owner = app;
    this.uiContext = owner;
  }

  @Override
  protected void executeDefaultAction() {
    owner.getMainWindow().activate(uiContext);
  }

  @Override
  protected void runSecondaryAction() {
    PreferencesDialog.open(null, owner, uiContext);
  }

  @Override
  protected void populateMenu(Menu menu, int index) {
    // The post-increment puts the separator at the given index and the two action items after it.
    new MenuItem(menu, SWT.SEPARATOR, index++);
    ActionControls.createMenuItem(StandardActions.create(uiContext), menu, index);
    ActionControls.createMenuItem(RecentFilesAction.create(owner.getRecents(), uiContext), menu, index);
  }
}
