/*
 * Keeps one SWT font created from a font source, hands each new font to the subclass, and disposes
 * fonts it no longer uses.
 */
package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FontHolder implements FontListener {
	private final Display display;

	@Nullable
	private Font font;

	protected abstract void onFontChanged(@NotNull Font font);

	protected FontHolder(Display display) {
		this.display = display;
	}

	@Override
	public final void setFont(@NotNull FontSource source) {
		// The old font is disposed only after the subclass has switched to the new one, so nothing
		// is left drawing with a disposed font.
		Font oldFont = this.font;

		this.font = source.createFont(display);

		onFontChanged(this.font);

		if (oldFont != null) {
			oldFont.dispose();
		}
	}

	protected void disposeFont() {
		if (font != null) {
			font.dispose();
			font = null;
		}
	}
}
