package nortania;

/**	The locale does not use UTF-8: non-ASCII file names may break.	*/
final class LcTypeProblemNotice extends Notice
{
	LcTypeProblemNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service, String locale, boolean utf8)
	{
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
		setMessage("The locale '" + locale + "' is not UTF-8. Set LC_CTYPE or LANG to a UTF-8 locale, e.g. en_US.UTF-8.");
	}
}
