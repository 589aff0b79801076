package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
	The colours of a compare or merge pane that its side bars, connectors and sliders paint with.
*/
@FunctionalInterface
public interface BackgroundColorSource
{
	/**
		Returns the colour of lines drawn over the background (e.g. the connector lines).
	*/
	@NotNull
	Color getColor();

	/**
		Returns the background to paint the control with; by default the control's own.
	*/
	@NotNull
	default Color getBackground(@NotNull Control control)
	{
		return control.getBackground();
	}

	/**
		Returns the colour of the control's border.
	*/
	@NotNull
	default Color getBorderColor(@NotNull Control control)
	{
		return control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	}
}
