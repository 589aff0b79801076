package nortania;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
	The licence part of the About dialog: the rows of {@link LicenseDetails}.
*/
public final class AboutPanel
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Format of the dates shown there (use on the UI thread).	*/
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

	// Constructor -----------------------------------------------------------------------------------------------------
	private AboutPanel()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Creates a two-column composite of the detail rows.	*/
	@NotNull
	public static Composite create(@NotNull Composite parent, @NotNull LicenseDetails details)
	{
		final Composite result = new Composite(parent, SWT.NONE);
		result.setLayout(new GridLayout(2, false));
		for (Iterator it = details.getEntries().iterator(); it.hasNext();)
		{
			final Map.Entry entry = (Map.Entry)it.next();
			new Label(result, SWT.NONE).setText(entry.getKey() + ":");
			new Label(result, SWT.NONE).setText(String.valueOf(entry.getValue()));
		}
		return result;
	}
}
