package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
	Where actions are bound and run: gives the executor for their work.
*/
public interface ActionContext
{
	@NotNull
	Executor getExecutor();
}
