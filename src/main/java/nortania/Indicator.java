package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**	The side strip of a {@link CollapsiblePane}, filled with the colour it is given.	*/
final class Indicator extends Canvas
{
	Indicator(Composite parent)
	{
		super(parent, SWT.NONE);
		addListener(SWT.Paint, e -> e.gc.fillRectangle(getClientArea()));
	}
}
