package nortania;

/**	Counts of added, removed and changed lines of a file pair.	*/
public interface ChangeStats
{
	int getAdded();

	int getRemoved();

	int getChanged();
}
