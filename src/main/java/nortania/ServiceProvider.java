package nortania;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**	The services of a compare session: executor, view, settings and the listeners of the view model.	*/
public interface ServiceProvider extends Application
{
	@NotNull
	Executor getExecutor();

	@NotNull
	ViewContext getSessionView(@NotNull Display display);

	@NotNull
	Settings getSettings();

	void addListener(@NotNull ModelListener listener);

	void removeListener(@NotNull ModelListener listener);

	@NotNull
	SettingsStore getStore();

	int getFormatVersion();

	@NotNull
	OptionsModel getOptions();
}
