/*
 * Decides which lines of a unified diff view are shown, storing one bit per unified line in a
 * BitSet. create maps each diff block's left and right line ranges to unified lines and marks
 * them, with surrounding context, through markRange. When options.isAnnotations() is false, lines
 * that carry annotations are marked the same way. Without a local change, or with no blocks, every
 * line is visible. expand copies the bits and marks one more range, so the receiver is never
 * modified.
 */
package nortania;

import static java.lang.Math.max;
import static java.lang.Math.min;

import java.util.BitSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineVisibility {

  private final BitSet visible;
  /**
   * In the diff branch of create this is the very same BitSet as visible. Otherwise it is empty.
   * Instances built by expand share it unchanged.
   */
  private final BitSet changed;
  private final LineIndexer lines;
  /**
   * Holds options.getMinSize(). expand reuses it as the minimum context, not getContextLines().
   */
  private final int contextSize;

  public static LineVisibility create(@NotNull LineIndexer lines, @Nullable List<DiffBlock> blocks, boolean localChange, @NotNull CompactOptions options) {

    final int lineContext = options.getContextLines();
    final int minContextLines = options.getMinSize();
    final int lineCount = lines.getLineCount();
    final BitSet visible = new BitSet(lineCount);
    final BitSet changed;
    if (localChange && blocks != null && !blocks.isEmpty()) {
      for (DiffBlock block : blocks) {
        final int leftBeginLine = block.getLeftBegin();
        final int leftEndLine = block.getLeftEnd();
        final int rightBeginLine = block.getRightBegin();
        final int rightEndLine = block.getRightEnd();

        final int basePreDiff;
        final int basePostDiff;
        // An empty left range (end before begin) marks an insertion point. Example: begin 5, end 4
        // gives unified(4) up to unified(5)+1. The clamps keep both lookups inside the left side's
        // lines.
        if (leftEndLine < leftBeginLine) {
          basePreDiff = lines.toUnifiedLine(max(0, leftEndLine), DiffSide.LEFT);
          basePostDiff = lines.toUnifiedLine(min(lines.getSideLineCount(DiffSide.LEFT) - 1, leftBeginLine), DiffSide.LEFT) + 1;
        } else {
          basePreDiff = lines.toUnifiedLine(leftBeginLine, DiffSide.LEFT);
          // The +1 makes the unified range end-exclusive.
          basePostDiff = lines.toUnifiedLine(leftEndLine, DiffSide.LEFT) + 1;
        }

        final int changePreDiff;
        final int changePostDiff;
        if (rightEndLine < rightBeginLine) {
          changePreDiff = lines.toUnifiedLine(max(0, rightEndLine), DiffSide.RIGHT);
          changePostDiff = lines.toUnifiedLine(min(lines.getSideLineCount(DiffSide.RIGHT) - 1, rightBeginLine), DiffSide.RIGHT) + 1;
        } else {
          changePreDiff = lines.toUnifiedLine(rightBeginLine, DiffSide.RIGHT);
          changePostDiff = lines.toUnifiedLine(rightEndLine, DiffSide.RIGHT) + 1;
        }

        // Both sides are marked into one BitSet, so the result is the union of their ranges with
        // context.
        markRange(basePreDiff, basePostDiff, lines.getLineCount(), lineContext, minContextLines, visible);
        markRange(changePreDiff, changePostDiff, lines.getLineCount(), lineContext, minContextLines, visible);
      }
      if (!options.isAnnotations()) {
        markSide(lines, lineContext, minContextLines, visible, DiffSide.LEFT);
        markSide(lines, lineContext, minContextLines, visible, DiffSide.RIGHT);
      }
      changed = visible;
    } else {
      // Every unified line from 0 to getLineCount() is shown.
      visible.set(0, lines.getLineCount(), true);
      changed = new BitSet();
    }
    return new LineVisibility(visible, changed, lines, minContextLines);
  }

  private LineVisibility(BitSet visible, BitSet changed, LineIndexer lines, int contextSize) {
    this.visible = visible;
    this.changed = changed;
    this.lines = lines;
    this.contextSize = contextSize;
  }

  public boolean isVisible(int postdiffLine) {
    return visible.get(postdiffLine);
  }

  /**
   * Takes an end-exclusive range in the chosen side's coordinates, clamped to that side's length.
   * Example: left side of length 8, begin 3, end 10 gives safeEnd 8 and endPostfixed =
   * unified(7)+1.
   */
  public LineVisibility expand(int begin, int end, ViewSide side) {
    int len;
    if (side == ViewSide.left) {
      len = lines.getSideLineCount(DiffSide.LEFT);
    } else if (side == ViewSide.right) {
      len = lines.getSideLineCount(DiffSide.RIGHT);
    } else {
      Checks.assertTrue(side == ViewSide.unified);
      len = lines.getLineCount();
    }
    final int safeEnd = min(end, len);
    final BitSet visible = (BitSet)this.visible.clone();
    final int beginPostfixed;
    final int endPostfixed;
    if (side == ViewSide.left) {
      beginPostfixed = lines.toUnifiedLine(begin, DiffSide.LEFT);
      endPostfixed = lines.toUnifiedLine(safeEnd - 1, DiffSide.LEFT) + 1;
    } else if (side == ViewSide.right) {
      beginPostfixed = lines.toUnifiedLine(begin, DiffSide.RIGHT);
      endPostfixed = lines.toUnifiedLine(safeEnd - 1, DiffSide.RIGHT) + 1;
    } else {
      Checks.assertTrue(side == ViewSide.unified);
      beginPostfixed = begin;
      endPostfixed = safeEnd;
    }

    // Context 0 marks only the range itself, but small gaps next to it are still filled using
    // contextSize.
    markRange(beginPostfixed, endPostfixed, lines.getLineCount(), 0, contextSize, visible);

    return new LineVisibility(visible, changed, lines, contextSize);
  }

  private static void markRange(int beginPostfixed, int endPostfixed, int count, int lineContext, int minContextLines,
                                BitSet visible) {
    // Reaches lineContext-1 lines above begin, never below 0. The outer min stops lineContext 0
    // from moving the start past begin. Example: begin 10 with context 3 gives 8, and with context
    // 0 gives 10.
    int linesBefore = min(beginPostfixed, max(0, beginPostfixed - lineContext + 1));
    // Example: end 15, context 3, count 100 gives 17. The outer max keeps the result at least end.
    int linesAfter = max(endPostfixed, min(count, endPostfixed + lineContext - 1));

    // an empty range is widened by one line on each side where possible
    if (linesBefore == linesAfter) {
      if (linesBefore > 0) {
        linesBefore--;
      }
      if (linesAfter < count) {
        linesAfter++;
      }
    }
    visible.set(linesBefore, linesAfter, true);

    final int smartStart = max(0, linesBefore - minContextLines);
    if ((linesBefore > 0 && !visible.get(linesBefore - 1) && anyMarked(smartStart, linesBefore, visible)) ||
        linesBefore < minContextLines) {
      visible.set(smartStart, linesBefore, true);
    }

    final int smartEnd = min(count, linesAfter + minContextLines);
    // Mirrors the gap filling above, this time toward the end of the view. Past count -
    // minContextLines it fills to the last line.
    if ((linesAfter < count - 1 && !visible.get(linesAfter) && anyMarked(linesAfter, smartEnd, visible)) ||
        linesAfter > count - minContextLines) {
      visible.set(linesAfter, smartEnd, true);
    }
  }

  private static boolean anyMarked(int start, int end, BitSet bitSet) {
    for (int i = start; i < end; i++) {
      if (bitSet.get(i)) return true;
    }
    return false;
  }

  /**
   * Marks each annotated line of one side as a one-line range. getAnnotations must return a
   * non-null array here, since its length is read directly.
   */
  private static void markSide(@NotNull LineIndexer lines, int lineContext, int minContextLines, BitSet changed,
                              @NotNull DiffSide side) {
    int lhsSize = lines.getSideLineCount(side);
    for (int i = 0; i < lhsSize; i++) {
      int postLine = lines.toUnifiedLine(i, side);
      if (lines.getAnnotations(postLine, side).length > 0) {
        markRange(postLine, postLine + 1, lines.getLineCount(), lineContext, minContextLines, changed);
      }
    }
  }
}
