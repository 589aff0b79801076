package nortania;

/**	Keeps the layout of views (the merge view is handed one; its panes keep their layout by mode).	*/
public interface LayoutStore
{
}
