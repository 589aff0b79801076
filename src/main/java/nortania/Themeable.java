package nortania;

public class Themeable
{
}
