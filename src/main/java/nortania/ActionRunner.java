package nortania;

/**
	Runs the actions of menu entries and creates the entries' handles.
*/
public interface ActionRunner extends ActionContext
{
}
