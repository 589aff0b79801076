package nortania;

/**
	A daemon thread that pumps input (e.g. the output of a child process) until it ends; subclasses do the reading in
	{@link #pumpLines()}. Start it with {@link #start()}.
*/
public abstract class Worker extends Thread
{
	// Constructor -----------------------------------------------------------------------------------------------------
	protected Worker()
	{
		setDaemon(true);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Reads until the input ends.	*/
	protected abstract void pumpLines();

	@Override
	public final void run()
	{
		setName("Worker " + this);
		pumpLines();
	}
}
