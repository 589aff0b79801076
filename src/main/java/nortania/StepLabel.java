/*
 * One row of the updater window: an icon control, a text label and a progress animation that feeds
 * its frames into the icon while active. showBusy bolds the label and starts the animation;
 * setTheme stops it, sets a final icon and restores the normal font.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class StepLabel {
	final PainterControl themeBinding;
	private final ProgressBar2 progressBar;
	final Label label;

	public StepLabel(@NotNull String name, @NotNull Composite parent) {
		themeBinding = new PainterControl(UiIcons.getRefreshing13Empty(), parent);
		label = new Label(parent, SWT.NONE);
		label.setText(name);
		// Each painter the progress bar produces replaces the icon control's painter.
		progressBar = new ProgressBar2(parent, (Consumer<SizedPainter>) painter -> themeBinding.setPainter(painter));
		progressBar.initialize();
	}

	/**
	 * Measures the label in both bold and normal font and returns the larger of those heights and
	 * the icon height. This fits the row to either font, and the label is left in the normal font.
	 */
	public int getHeight() {
		label.setFont(UiThread.fonts().getBoldFont());
		Point point = LayoutUtil.getPreferredSize(label);
		label.setFont(UiThread.fonts().getNormalFont());
		Point point2 = LayoutUtil.getPreferredSize(label);
		return Math.max(UiIcons.getRefreshing13Empty().getHeight(), Math.max(point.y, point2.y));
	}

	public void showBusy() {
		label.setFont(UiThread.fonts().getBoldFont());
		progressBar.setActive(true);
	}

	public void setTheme(SizedPainter painter) {
		progressBar.setActive(false);
		themeBinding.setPainter(painter);
		label.setFont(UiThread.fonts().getNormalFont());
	}
}
