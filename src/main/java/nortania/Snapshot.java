package nortania;

/**	A snapshot of the text settings state, see {@link SettingsSource}.	*/
public interface Snapshot
{
}
