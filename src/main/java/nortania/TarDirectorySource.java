/*
 * Directory view inside a tar archive whose children are new TarFileSource instances that share
 * the owner's archive path, temp directory supplier and index, built while holding the owner's
 * lock.
 */
package nortania;

import java.nio.file.Path;

class TarDirectorySource extends AbstractDirectoryAccess {
	final TarFileSource owner;
	
	TarDirectorySource(TarFileSource owner, Path path, ArchivePath root) {
		super(path, root);
		this.owner = owner;
	}
	
	@Override
	protected Location createChild(ArchivePath childRoot) {
		synchronized(owner) {
			return new TarFileSource(owner.path,
					childRoot,
					owner.tempDirSupplier,
					owner.archiveIndex);
		}
	}
}
