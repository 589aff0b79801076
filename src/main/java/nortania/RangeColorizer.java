package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**	Places ranges of type T on one side of a compare (start..end, end exclusive) and colours them, e.g. in a ruler.	*/
public interface RangeColorizer<T>
{
	int getSideStart(T range);

	int getSideEnd(T range);

	Color pickColor(@NotNull T range, @NotNull Color def);
}
