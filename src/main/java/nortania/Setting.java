package nortania;

/**	The crash-report setting a wizard page edits.	*/
public interface Setting extends Telemetry
{
}
