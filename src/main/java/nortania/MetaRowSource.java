/*
 * A row source over one SideLines side, where the row count is the side's line count. A row yields
 * its stored value as meta value only when its content type is meta; every other row yields null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

class MetaRowSource extends SideRowSource<SideLines> {
		MetaRowSource(TextComparePane compareModel, LineSpacingStyledText text,
				DiffColors colors, KeyRegistry keyRegistry, ViewSync viewSync,
				ViewOptions viewOptions) {
			super(text, colors, keyRegistry, viewSync, viewOptions);
		}

		@Override
		protected int getRowCount(@org.jetbrains.annotations.NotNull SideLines side) {
			return side.getLineCount();
		}

		@Override
		@Nullable
		protected Object getMetaValue(int row, @org.jetbrains.annotations.NotNull SideLines side) {
			ContentType kind = side.getType(row);
			Object meta = side.getValue(row);
			if (kind == ContentType.meta) {
				return meta;
			}
			return null;
		}
}
