/*
 * Hands both the size computation and the placing of children back to the collapsible pane,
 * passing the flushCache flag through, so all layout rules live in the pane.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**	Lays out the parts of a {@link CollapsiblePane}.	*/
final class PanelLayout extends Layout
{
	private final CollapsiblePane pane;

	PanelLayout(CollapsiblePane pane)
	{
		this.pane = pane;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
	{
		return pane.computePreferredSize(flushCache);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache)
	{
		pane.layoutChildren(flushCache);
	}
}
