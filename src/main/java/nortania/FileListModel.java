package nortania;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**	What a {@link FileTableView} shows and how: columns, colours, the "differs from the other pane" test.	*/
public final class FileListModel
{
	// Fields ----------------------------------------------------------------------------------------------------------
	public final List<TableColumn> columns = new ArrayList<>();
	@NotNull
	public final Colors theme;
	@NotNull
	public final ListenerList listeners;
	@NotNull
	public DateFormat timeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	/**	Whether rows differ from the other pane (only asked for compared rows).	*/
	@NotNull
	public Predicate<ArchiveEntry2> differentFilter = entry -> !entry.isIdentical();
	public boolean readOnly;
	public boolean showDividers;
	/**	Set on each paint: a colour between background and foreground.	*/
	public Color gradient;

	// Constructor -----------------------------------------------------------------------------------------------------
	public FileListModel(@NotNull Display display, @NotNull ListenerList listeners)
	{
		this.theme = new Colors(display);
		this.listeners = listeners;
	}

	// Inner Classes ---------------------------------------------------------------------------------------------------
	/**	The list colours plus those of compared rows and column dividers.	*/
	public static final class Colors extends DefaultColorScheme
	{
		@NotNull
		private final Display display;

		Colors(@NotNull Display display)
		{
			super(display);
			this.display = display;
		}

		public Color getDifferentColor(boolean selected)
		{
			return selected ? getSelectionForeground(true) : display.getSystemColor(SWT.COLOR_RED);
		}

		public Color getIdenticalColor(boolean selected)
		{
			return selected ? getSelectionForeground(true) : getForeground(true);
		}

		public Color getDividerColor()
		{
			return display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		}
	}
}
