/*
 * Wraps a BugReportConfiguration built from the setting, the labels and the initial states.
 * createControl builds its widgets and keeps the root control.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Edits a crash-report {@link Setting} with the check boxes of {@link BugReportConfiguration}.	*/
public final class SettingEditor
{
	private final BugReportConfiguration configuration;
	@Nullable
	private Control control;

	public SettingEditor(@NotNull Setting setting, @NotNull String uploadLabel, @NotNull String includeLabel, boolean uploadInitially,
			boolean includeInitially)
	{
		configuration = new BugReportConfiguration(setting, uploadLabel, includeLabel, uploadInitially, includeInitially);
	}

	@NotNull
	public Control createControl(@NotNull Composite parent)
	{
		control = configuration.createContent(parent);
		return control;
	}

	public void setEnabled(boolean enabled)
	{
		// Before createControl or after disposal this does nothing, so callers need not check the
		// order; dispose below follows the same rule.
		if (control != null && !control.isDisposed())
			control.setEnabled(enabled);
	}

	public void dispose()
	{
		if (control != null && !control.isDisposed())
			control.dispose();
	}
}
