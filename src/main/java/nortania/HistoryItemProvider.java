package nortania;

/**	The menu of recent merges: filled each time it is shown.	*/
@FunctionalInterface
public interface HistoryItemProvider extends HistoryChange
{
}
