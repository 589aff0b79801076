package nortania;

import java.util.function.Supplier;

/**
	A settings store whose changes can be grouped: the file is written once, after the outermost batch.
*/
public interface TransactionalStore
{
	/**
		Runs {@code action} as one batch of changes and returns its result.
	*/
	<T> T execute(Supplier<T> action);
}
