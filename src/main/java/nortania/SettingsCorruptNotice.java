/*
 * Builds the notice shown when settings files were unreadable and defaults replaced them.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

/**	Some settings files could not be read; names them.	*/
final class SettingsCorruptNotice extends Notice
{
	SettingsCorruptNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service, Set<Path> files, List<String> fileNames)
	{
		// A null key falls back to the id.
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
		// With the names a.yml and b.yml the message reads "Unreadable, defaults used: a.yml,
		// b.yml".
		setMessage("Unreadable, defaults used: " + String.join(", ", fileNames));
	}
}
