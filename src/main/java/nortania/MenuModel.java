package nortania;

/**
	The actions that a menu built by {@link MenuBuilder#populate} shows for the ids in its groups.
*/
public interface MenuModel extends ItemBuilder
{
}
