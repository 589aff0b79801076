package nortania;

class StatusTextBridge extends TextUpdater {

  final ProgressPanel2 owner;

  StatusTextBridge(ProgressPanel2 owner) {
    this.owner = owner;
  }

  @Override
  protected void applyText(String text) {
    // Keep the text until the status field has been created.
    if (owner.statusHandler == null) {
      owner.pendingText = text;
    }
    else {
      owner.statusHandler.setText(text);
    }
  }
}
