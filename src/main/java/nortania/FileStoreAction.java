package nortania;

import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.SessionContext;

/**
	Shows or hides the line numbers of the text panes; the open windows follow at once.
*/
final class FileStoreAction extends AbstractAction
{
	private final SessionContext session;
	private final TextViewSettings settings;

	FileStoreAction(@NotNull SessionContext session, @NotNull TextViewSettings settings, @NotNull DialogOwner owner)
	{
		super("Show Line Numbers");
		this.session = session;
		this.settings = settings;
		setCheckable(true);
		setSelected(settings.isShowLineNumbers());
	}

	@Override
	protected void perform()
	{
		settings.setShowLineNumbers(!settings.isShowLineNumbers());
		setSelected(settings.isShowLineNumbers());
		session.notifyPreferencesChanged();
	}
}
