/*
 * Completion entry holding a path as text; it draws a dim '> ' before the subclass content.
 */
package nortania;

import java.nio.file.Path;

abstract class PathItem extends PaneContent
{
	protected final String path;

	protected PathItem(Path path_)
	{
		super();
		this.path = path_.toString();
	}

	@Override
	protected void layoutContent(CellRenderer renderer)
	{
		renderer.append("> ", Styles.dim());
	}
}
