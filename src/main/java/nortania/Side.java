package nortania;

/**	The side a text model's segments belong to.	*/
public enum Side
{
	LEFT, RIGHT
}
