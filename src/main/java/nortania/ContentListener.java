/*
 * Receives a bare notification that observed content changed, with no details.
 */
package nortania;

public interface ContentListener
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	void contentChanged();
}
