/*
 * Stop-button action that cancels its owning ProgressPanel when performed.
 */
package nortania;

class StopAction extends AbstractAction {
	final ProgressPanel owner;
	
	StopAction(ProgressPanel owner, String caption) {
		super(caption);
		this.owner = owner;
	}
	
	@Override
	protected void perform() {
		owner.stop();
	}
}
