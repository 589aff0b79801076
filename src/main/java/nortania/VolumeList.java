package nortania;

public class VolumeList
{
}
