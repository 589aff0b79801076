package nortania;

/**	How a {@link MapFactory} map compares keys.	*/
public enum HashStrategies
{
	/**	By equals/hashCode.	*/
	DEFAULT
}
