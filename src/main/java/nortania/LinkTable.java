/*
 * Records archive links as path-to-target pairs and, after the superclass loads the archive, drops
 * every link whose target is missing or is a directory, so only links to regular entries remain.
 * lookupKind classifies a path against the inherited entries map. resolveLink maps a path through
 * the remaining links and returns it unchanged when no link exists. Links added after loadArchive
 * are not checked.
 */
package nortania;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class LinkTable extends ArchiveTree {
	final Map<ArchivePath, ArchivePath> links = new HashMap<>();
	
	public LinkTable() {
	}
	
	@Override
	public void loadArchive(Path path) {
		super.loadArchive(path);
		Iterator<Map.Entry<ArchivePath, ArchivePath>> iterator = links.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<ArchivePath, ArchivePath> entry = iterator.next();
			int kind = lookupKind(entry.getValue());
			if(kind != 2){
				if (kind == 0) {
					TarFileSource.LOG.debug("Link " + entry.getKey() + " -> "+ entry.getValue() + " not found.");
				} else {
					TarFileSource.LOG.debug("Link " + entry.getKey() + " -> "+ entry.getValue() + ": target is dir");
				}
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the map.
				iterator.remove();
			}
		}
	}
	
	public void addLink(ArchivePath key, ArchivePath value) {
		links.put(key, value);
	}
	
	/**
	 * Returns 1 when the path has its own listing in entries or names a directory child, 2 for a
	 * non-directory child of its parent's listing, and 0 when nothing matches, including the root
	 * without a listing.
	 */
	public int lookupKind(ArchivePath path) {
		if (entries.get(path) != null) {
			return 1;
		} else if (path.isRoot()) {
			return 0;
		}
		ArchivePath parent = path.getParent();
		List<ArchiveEntry2> dirEntries = entries.get(parent);
		if (dirEntries == null) {
			return 0;
		}
		final String name = path.getName();
		for (ArchiveEntry2 child: dirEntries) {
			if (name.equals(child.getName())) {
				return child.isDirectory() ? 1 : 2;
			}
		}
		return 0;
	}
	
	public ArchivePath resolveLink(ArchivePath path) {
		return links.getOrDefault(path, path);
	}
	
	
}
