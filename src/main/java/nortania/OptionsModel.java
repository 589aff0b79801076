package nortania;

/**	The options of the text views, as the session services hand them out.	*/
public interface OptionsModel
{
}
