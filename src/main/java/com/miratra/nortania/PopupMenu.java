/*
 * Menu factory whose menu holds one Tools group filled with the common items for the given action
 * context.
 */
package com.miratra.nortania;

import nortania.MenuTexts;
import nortania.AbstractMenuFactory;
import nortania.ActionContext;
import nortania.ActionGroup;

final class PopupMenu extends AbstractMenuFactory
{
	PopupMenu(ActionContext expr)
	{
		final ActionGroup toolsGroup = new ActionGroup(MenuTexts.getTools());
		addCommonItems(toolsGroup, menuModel, expr);
		menuBuilder.add(toolsGroup);
	}
}
