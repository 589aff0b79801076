/*
 * A normalized license server base URL without its query, with the remaining query parameters and
 * the verification method kept in separate fields.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ServerUrl
{
    public ServerUrl(@NotNull String url, @NotNull VerifyMethod verifyMethod, @Nullable String query)
    {
        this.url = url;
        this.verifyMethod = verifyMethod;
        this.query = query;
    }
    public final String url;
    @Nullable public final String query;
    @NotNull public final VerifyMethod verifyMethod;
}
