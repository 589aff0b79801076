/*
 * Supplies the colors and in-line highlights for one side of a text compare pane, reading the
 * pane's diff data and color set. Before and after markers come from a change block placed before
 * or after a line, or from an "at" block that starts or ends exactly at that line on this side.
 * Each in-line segment becomes a Highlight whose colors depend on whether it is empty, changed or
 * otherwise modified. The diff-based lookups return null or an empty list while diffData is null.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;

class DiffColorScheme implements LineColorSource {
	final TextComparePane model;

	public DiffColorScheme(TextComparePane compareModel) {
		this.model = compareModel;
	}

	public Color getBackgroundColor(boolean focused) {
		return model.colors.getBackground();
	}

	@org.jetbrains.annotations.Nullable
	public Color getLineColor(int lineNum) {
		return null;
	}

	@org.jetbrains.annotations.Nullable
	public Color getBeforeColor(int lineNum, boolean focused) {
		if (model.diffData == null) {
			return null;
		}
		ChangeBlock lineBefore = model.diffData.getChange(
				lineNum, Placement2.before);
		if (lineBefore != null) {
			return getChangeColor(lineBefore);
		}
		ChangeBlock lineAt = model.diffData.getChange(lineNum,
				Placement2.at);
		if (lineAt != null) {
			int lineInOurSide = lineAt.getStart(model.side);
			if (lineInOurSide == lineNum) {
				return getChangeColor(lineAt);
			}
		}
		return null;
	}

	@org.jetbrains.annotations.Nullable
	public Color getAfterColor(int lineNum, boolean focused) {
		if (model.diffData == null) {
			return null;
		}
		ChangeBlock lineAfter = model.diffData.getChange(lineNum,
				Placement2.after);
		if (lineAfter != null) {
			return getChangeColor(lineAfter);
		}
		ChangeBlock lineAt = model.diffData.getChange(lineNum,
				Placement2.at);
		if (lineAt != null) {
			int endLineInOurSide = lineAt.getEnd(model.side);
			if (endLineInOurSide == lineNum + 1) {
				return getChangeColor(lineAt);
			}
		}
		return null;
	}

	public List<Highlight> getDiffSegments(
			int lineNum) {
		if (model.diffData == null) {
			return Collections.emptyList();
		}
		List<LineChange> diffs = model.diffData.getSegments(lineNum);
		if (diffs == null) {
			return Collections.emptyList();
		}

		List<Highlight> highlights = new ArrayList<Highlight>(diffs.size());
		// The insertion colors swap by side: the left side uses the added colors and the right
		// side the removed ones, and the changed-segment color does the opposite.
		Color insertColor = (model.side.isLeft() ? model.colors.getAddedColor() : model.colors.getRemovedColor());
		Color deleteColor = (model.side.isLeft() ? model.colors.getAddedTextColor(false) : model.colors.getRemovedTextColor(false));
		Color changeColor = (model.side.isLeft() ? model.colors.getRemovedTextColor(false) : model.colors.getAddedTextColor(false));
		for (LineChange diff : diffs) {
			Color bg;
			Color border;
			// A zero-width segment (start == end) marks an insertion point, so it gets a fill and
			// a separate border color so it stays visible.
			if (diff.getStart() == diff.getEnd()) {
				bg = insertColor;
				border = deleteColor;
			} else {
				if (diff.isChanged()) {
					border = bg = changeColor;
				} else {
					border = bg = model.colors.getModifiedTextColor(false);
				}
			}
			Highlight highlight = new Highlight(diff
					.getStart(), diff.getEnd(), bg, border,
					diff.getGroup());
			highlights.add(highlight);
		}
		return highlights;
	}

	public boolean supportsDiffRanges() {
		return true;
	}

	@org.jetbrains.annotations.Nullable
	public String getLabel(LineSpacingStyledText widget, int line,
			boolean focused) {
		// A label is given only for the focused view; an unfocused one gets null.
		if (focused) {
			return PathMatcher.toDisplayText(widget.getLineText(line));
		} else {
			return null;
		}
	}

	@org.jetbrains.annotations.NotNull
	public Color getFillerColor() {
		return model.colors.getFillerColor();
	}

	@org.jetbrains.annotations.NotNull
	public Color getBorderColor() {
		return model.colors.getBorderColor();
	}

	@org.jetbrains.annotations.NotNull
	private Color getChangeColor(ChangeBlock diff) {
		ChangeType status = diff.getType();
		if (status == ChangeType.added) {
			return model.colors.getAddedColor();
		} else if (status == ChangeType.removed) {
			return model.colors.getRemovedColor();
		} else {
			// Any block that is neither added nor removed must be modified; the assertion checks
			// this before the modified color is returned.
			Check.assertTrue(status == ChangeType.modified);
			return model.colors.getModifiedColor();
		}
	}
}
