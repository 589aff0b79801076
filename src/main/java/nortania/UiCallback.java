package nortania;

/**	The UI-thread part of a file operation, returned by its background part.	*/
@FunctionalInterface
public interface UiCallback extends ProgressResult
{
}
