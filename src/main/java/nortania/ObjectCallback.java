package nortania;

import org.jetbrains.annotations.NotNull;

public interface ObjectCallback
{
    /**
     * The callback value may never be {@code null}.
     */
    void accept(@NotNull Object obj);
}
