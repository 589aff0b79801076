package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A menu structure whose menus a {@link MenuNode} can visit.
*/
public interface MenuTree
{
	/**	Lets {@code visitor} visit each top-level menu.	*/
	void visitAll(@NotNull MenuNode visitor);
}
