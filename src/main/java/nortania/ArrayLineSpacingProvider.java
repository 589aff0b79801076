/*
 * Supplies the line spacing for each line of a LineSpacingStyledText by reading that widget's
 * lineSpacings array at the requested line index.
 */
package nortania;

import org.eclipse.swt.custom.StyledTextLineSpacingProvider;

class ArrayLineSpacingProvider implements StyledTextLineSpacingProvider {

  final LineSpacingStyledText styledText;

  ArrayLineSpacingProvider(final LineSpacingStyledText styledText) {
    this.styledText = styledText;
  }

  @Override
  public Integer getLineSpacing(final int lineIndex) {
    return styledText.lineSpacings[lineIndex];
  }
}
