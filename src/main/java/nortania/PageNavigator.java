/*
 * Paints each page title of the PageList on a line one and a half font heights tall, bold for the
 * current page, and sizes itself from the same measure.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The list of a wizard's page titles beside the page, the current one in bold. */
public final class PageNavigator extends Canvas
{
	private final PageList pages;

	public PageNavigator(@NotNull Color background, @NotNull PageList pages, @NotNull Composite parent)
	{
		super(parent, SWT.DOUBLE_BUFFERED);
		this.pages = pages;
		setBackground(background);
		final FontData[] data = getFont().getFontData();
		for (FontData each : data)
			each.setStyle(SWT.BOLD);
		// The bold font is a native resource owned by this canvas and is disposed with it by the
		// listener below.
		final Font bold = new Font(getDisplay(), data);
		addListener(SWT.Dispose, e -> bold.dispose());
		addListener(SWT.Paint, e -> {
			int y = 0;
			for (WizardPageBase page : pages.getPages())
			{
				e.gc.setFont(page == pages.current() ? bold : getFont());
				e.gc.drawString(page.getTitle(), 0, y, true);
				y += e.gc.getFontMetrics().getHeight() * 3 / 2;
			}
		});
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		final org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(this);
		int width = 0;
		for (WizardPageBase page : pages.getPages())
			width = Math.max(width, gc.textExtent(page.getTitle()).x);
		final int height = gc.getFontMetrics().getHeight() * 3 / 2 * pages.getPages().size();
		gc.dispose();
		// A positive hint wins; otherwise the width is the widest title plus 8 pixels, and e.g.
		// three titles with a font height of 16 give a height of 3 × 24 = 72.
		return new Point(wHint > 0 ? wHint : width + 8, hHint > 0 ? hHint : height);
	}
}
