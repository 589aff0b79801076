/*
 * Dialog that shows the filterable action list and hands the chosen action to the code that runs
 * it. createContents builds the control before setting the provider, because setProvider needs the
 * search field. disposeShell opens the dialog with a RunSelectedAction that runs whatever the
 * controller stored.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ActionsDialog extends BaseDialog {
	/**
	 * Package-visible so RunSelectedAction can read the chosen Runnable.
	 */
	final SettingsStore2 actions = new SettingsStore2();
	private final ActionsController controller;
	private final FilterListProvider provider;

	public ActionsDialog(@NotNull String defaultTitle, String bestEffort, FilterListProvider provider, DialogOwner parent) {
		super(2164, defaultTitle, parent);
		this.provider = provider;
		this.controller = new ActionsController(this.actions, this);
		setTitle(bestEffort);
	}

	@Override
	protected void createContents(@NotNull Shell dialog) {
		controller.createControl(dialog);
		controller.setProvider(provider);
	}

	public void disposeShell() {
		open(new RunSelectedAction(this));
	}
}
