package nortania;

public class HintText
{
}
