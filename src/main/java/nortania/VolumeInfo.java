package nortania;

public class VolumeInfo
{
}
