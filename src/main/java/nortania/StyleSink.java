/*
 * Receives styled ranges. Both startIndex and endIndex are inclusive, as MarkdownStyler and
 * StyledTextBuilder use them.
 */
package nortania;

public interface StyleSink {
    void addStyle(int startIndex, int endIndex, TokenStyle style);
}
