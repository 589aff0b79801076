package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Told when the skin of a control is (re)applied.
*/
@FunctionalInterface
public interface ThemeListener
{
	void themeChanged(@NotNull ColorRegistry registry);
}
