/*
 * Maps a change block to one side's start and end lines and picks the block color from its line
 * counts. No left lines means added, no right lines means removed, and anything else counts as
 * modified.
 */
package nortania;

import org.eclipse.swt.graphics.Color;

class SideColorProvider implements RangeColorizer<ChangeBlock> {
	final DiffSide side;
	final DiffColors colors;

	SideColorProvider(TextComparePane compareModel, DiffSide side, DiffColors colors) {
		this.side = side;
		this.colors = colors;
	}

	public int getSideStart(ChangeBlock line) {
		return line.getStart(side);
	}

	public int getSideEnd(ChangeBlock line) {
		return line.getEnd(side);
	}

	public Color pickColor(@org.jetbrains.annotations.NotNull ChangeBlock line, @org.jetbrains.annotations.NotNull Color def) {
		// A block with 0 left lines and 3 right lines is added; with 3 left lines and 0 right
		// lines it is removed.
		if (line.getLineCount(DiffSide.LEFT) == 0) {
			return colors.getAddedBlockColor();
		} else if (line.getLineCount(DiffSide.RIGHT) == 0) {
			return colors.getRemovedBlockColor();
		}
		return colors.getModifiedBlockColor();
	}
}
