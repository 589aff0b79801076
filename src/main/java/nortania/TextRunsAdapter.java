/*
 * Supplies per-line annotation runs from the compare pane's diff data, only for lines whose
 * content type is text. It returns null when there is no diff data or the line holds another type.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

class TextRunsAdapter extends TextRunsSource {
		final TextComparePane model;

		TextRunsAdapter(TextComparePane compareModel) {
			super();
			this.model = compareModel;
		}

		@Override
		@Nullable
		protected Annotation[] getTextRuns(int lineNum) {
			if (model.diffData == null) {
				return null;
			}
			if (model.diffData.getType(lineNum) == ContentType.text) {
				return Check.notNull(model.diffData.getAnnotations(lineNum));
			} else {
				return null;
			}
		}
}
