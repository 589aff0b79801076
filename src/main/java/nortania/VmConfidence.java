package nortania;

/**
	How sure the virtual-machine detection is.
*/
public enum VmConfidence
{
	low, medium, high
}
