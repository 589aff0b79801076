/*
 * A directory inside a zip whose children are new zip sources over the same archive file and
 * index, at a child root, with the owner's encoding.
 */
package nortania;

import java.nio.file.Path;

/**	The path-bar location of a directory inside a zip file.	*/
final class ZipDirectoryAccess extends AbstractDirectoryAccess
{
	private final ZipFileSource owner;

	ZipDirectoryAccess(ZipFileSource owner, Path path, ArchivePath root)
	{
		super(path, root);
		this.owner = owner;
	}

	@Override
	protected Location createChild(ArchivePath childRoot)
	{
		synchronized (owner)
		{
			ZipFileSource child = new ZipFileSource(owner.path, childRoot, owner.index);
			child.encoding = owner.encoding;
			return child;
		}
	}
}
