/*
 * Supplies the child list of a diff container to code that holds the container only as an untyped
 * object.
 */
package nortania;

import java.util.List;

public class ChildrenProvider implements ChildrenSource {
	public List getChildren(DiffContainer container) {
		return container.getChildren();
	}

	@Override
	public List getChildren(Object o) {
		return getChildren((DiffContainer) o);
	}
}
