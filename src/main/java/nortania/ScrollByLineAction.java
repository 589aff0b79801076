/*
 * Scrolls the view by one line per key press: Up and Down each get an instance whose direction, -1
 * or 1, sets the sign of the step.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.FontData;
import org.jetbrains.annotations.NotNull;

// MOD1+Up/Down scrolls text by line
final class ScrollByLineAction extends TextAction {
	private final int direction;

	public static void install(@NotNull LineSpacingStyledText styledText) {
		styledText.setKeyAction(SWT.MOD1 | SWT.ARROW_UP, new ScrollByLineAction(-1));
		styledText.setKeyAction(SWT.MOD1 | SWT.ARROW_DOWN, new ScrollByLineAction(1));
	}

	private ScrollByLineAction(int direction) {
		this.direction = direction;
	}

	@Override
	protected boolean isEnabled() {
		return false;
	}

	@Override
	protected void execute(StyledText styledText) {
		FontData fontData = styledText.getFont().getFontData()[0];
		// One step is line height plus line spacing, e.g. 16 + 2 = 18 pixels down, or 18 up for
		// direction -1.
		styledText.setTopPixel(styledText.getTopPixel() + (styledText.getLineHeight() + styledText.getLineSpacing()) * direction);
	}

}
