package nortania;

/**
	The labels and the runner behind a menu's action entries.
*/
public interface ActionSource extends ActionRunner
{
}
