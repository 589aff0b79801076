package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Pair
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The first component.	*/
	public final Object a;

	/**	The second component.	*/
	public final Object b;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Pair(@NotNull Object _a, @NotNull Object _b)
	{
		a = _a;
		b = _b;
	}

	// Super -----------------------------------------------------------------------------------------------------------
	@Override
	public int hashCode()
	{
		return a.hashCode() ^ b.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object anotherObject)
	{
		boolean equal = false;

		if ((anotherObject!=null) && (anotherObject.getClass()==Pair.class))
		{
			Pair another = (Pair)anotherObject;
			equal = Objects.equals(a, another.a) && Objects.equals(b, another.b);
		}

		return equal;
	}

	@Override
	public String toString()
	{
		return "("+a+','+b+')';
	}
}
