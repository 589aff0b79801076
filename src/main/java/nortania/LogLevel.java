package nortania;

/**
	Levels of the sectioned log output of {@link LogHelper} (mapped to {@link LogLevel2} by name).
*/
public enum LogLevel
{
	TRACE, DEBUG, INFO, WARN, ERROR
}
