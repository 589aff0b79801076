package nortania;

/**
	How a window is shown: in its normal bounds, maximized or full screen.
*/
public enum WindowMode
{
	normal, maximized, fullscreen
}
