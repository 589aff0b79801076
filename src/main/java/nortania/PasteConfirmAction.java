/*
 * Confirm callback of the paste dialog: it stores the option as the inverse of the 'Don't show
 * again' box, so ticking it skips later confirmations, then runs the paste.
 */
package nortania;

class PasteConfirmAction extends CompletionTask2 {
	final String noConfirmOption;
	final CheckboxMessageDialog paste2;
	final Runnable performAction;

	final PasteAction owner;

	PasteConfirmAction(PasteAction pasteAction, String noConfirmOption,
			CheckboxMessageDialog paste2, Runnable performAction) {
		super();

		this.owner = pasteAction;
		this.noConfirmOption = noConfirmOption;
		this.paste2 = paste2;
		this.performAction = performAction;
	}

	@Override
	protected void onConfirm() {
		this.owner.preferences.putBoolean(this.noConfirmOption, !this.paste2.isChecked());
		this.performAction.run();
	}
}
