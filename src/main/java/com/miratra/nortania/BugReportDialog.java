/*
 * Wraps a BugReportConfiguration in a ContentDialog. The configuration builds the dialog body, the
 * dialog shows the product name as its heading and one affirmation button, and disposing the
 * dialog cancels the configuration before the base class cleans up.
 */
package com.miratra.nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import nortania.BugReportConfiguration;
import nortania.ButtonArea;
import nortania.ButtonKind;
import nortania.ContentDialog;
import nortania.DialogOwner;
import nortania.ProductInfo;

class BugReportDialog extends ContentDialog {

  final BugReportConfiguration bugReportConfig;

  BugReportDialog(
      NortaNiaMain main,
      int id,
      String title,
      String message,
      String detail,
      DialogOwner owner,
      BugReportConfiguration config) {
    super(id, title, message, detail, owner);
    // title is the dialog's name (fcBugReportConfiguration); the question is its window title
    setTitle(message);
    bugReportConfig = config;
    // The heading always shows the product name, whatever title and message were passed in.
    setHeading(ProductInfo.getProductName());
  }

  @Override
  protected @NotNull Control createControl(@NotNull Composite composite) {
    return bugReportConfig.createContent(composite);
  }

  @Override
  protected void addAffirmationButton(@NotNull ButtonArea area) {
    addButton(area.createButton(getDialogOwner(), ButtonKind.AFFIRMATION));
  }

  @Override
  protected void onClose() {}

  @Override
  protected void dispose() {
    bugReportConfig.cancel();
    super.dispose();
  }
}
