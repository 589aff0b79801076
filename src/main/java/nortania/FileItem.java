/*
 * Completion entry for one child path, holding its file name and whether the system reports it
 * hidden; hidden entries are drawn dim.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class FileItem extends PathItem
{
	final String name;
	final boolean hidden;

	FileItem(Path path)
	{
		super(path);
		this.name = path.getFileName().toString();
		// A hidden flag that can't be read counts as hidden.
		boolean hidden = true;
		try {
			hidden = Files.isHidden(path);
		}
		catch (IOException e) {}
		this.hidden = hidden;
	}

	@Override
	protected void layoutContent(CellRenderer r)
	{
		super.layoutContent(r);
		if (this.hidden) {
			r.setStyle(Styles.dim());
		}
		r.append(this.name);
	}
}
