package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NullablePair<A, B>
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The first component.	*/
	public final @NotNull A a;

	/**	The second component.	*/
	public final @Nullable B b;

	// Constructor -----------------------------------------------------------------------------------------------------
	public NullablePair(@NotNull A _a, @Nullable B _b)
	{
		a = _a;
		b = _b;
	}

	// Super -----------------------------------------------------------------------------------------------------------
	@Override
	public int hashCode()
	{
		return a.hashCode() ^ ((b!=null) ? b.hashCode() : 0);
	}

	@Override
	public boolean equals(@Nullable Object anotherObject)
	{
		boolean equal = false;

		if ((anotherObject!=null) && (anotherObject.getClass()==NullablePair.class))
		{
			NullablePair<?, ?> another = (NullablePair<?, ?>)anotherObject;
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
