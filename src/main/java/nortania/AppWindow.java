package nortania;

/**
	What the application menu and the Exit command act on: closing it ends the program.
*/
public interface AppWindow
{
	void close();
}
