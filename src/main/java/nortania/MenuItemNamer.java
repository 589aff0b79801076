/*
 * Gives the non-null menu item name for an action id.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract interface MenuItemNamer
{
  @NotNull
  public abstract String getMenuItemName(@NotNull ActionId actionId);
}
