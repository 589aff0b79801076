package nortania;

/**
	Called with the option a dialog was closed with (same as {@link OptionHandler}).
*/
@FunctionalInterface
public interface DialogCloseListener extends OptionHandler
{
}
