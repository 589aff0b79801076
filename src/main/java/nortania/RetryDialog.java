/*
 * Message dialog with Retry and Exit buttons. Retry reports id 2, which showRetryDialog checks;
 * Exit reports -1 and has no callback.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class RetryDialog extends BaseMessageDialog {

	protected RetryDialog(String title, String heading, String message, @NotNull DialogOwner owner) {
		super(DEFAULT_ICON, null, title, heading, message, owner);
	}

	@Override
	protected Button createButtons(@NotNull ButtonArea area, @NotNull ButtonCallback callback) {
		Button retryButton = addButton("Retry", 2, ButtonKind.AFFIRMATION, area, callback);
		addButton("Exit", -1, ButtonKind.CANCEL, area, null);
		return retryButton;
	}
}
