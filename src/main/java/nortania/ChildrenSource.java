package nortania;

import java.util.List;

/**	Gives the children of a tree node.	*/
@FunctionalInterface
public interface ChildrenSource
{
	List getChildren(Object parent);
}
