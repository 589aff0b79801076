/*
 * Counts the lines handed to it by the text writer; count is read directly once writing ends.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

final class LineCounter extends AbstractTextWriter
{
    int count;

    @Override
    protected void handleLine(StringBuilder buf, @Nullable String text)
    {
        count++;
    }
}
