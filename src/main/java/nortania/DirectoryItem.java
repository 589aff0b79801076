/*
 * Completion entry for a folder or file to navigate to, shown as its full path.
 */
package nortania;

import java.nio.file.Path;

final class DirectoryItem extends PaneContent
{
	final Path path;

	public DirectoryItem(Path node_)
	{
		super();
		this.path = node_;
	}

	@Override
	protected void layoutContent(CellRenderer r)
	{
		r.append(this.path.toString());
	}
}
