package nortania;

/**	A piece of work an action item runs.	*/
@FunctionalInterface
public interface Task
{
	void run();
}
