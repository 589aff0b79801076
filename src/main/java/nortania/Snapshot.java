package nortania;

/**	A snapshot of the text view state, see {@link SettingsSource}.	*/
public interface Snapshot
{
}
