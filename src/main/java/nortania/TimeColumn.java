/*
 * Column showing an entry's time through the model's time format, sorting by the raw time value
 * instead of the text.
 */
package nortania;

import java.util.Date;

class TimeColumn extends TextColumn {
        final FileListModel model;

        public TimeColumn(FileListModel model) {
            super(ColumnType.Time);
            this.model = model;
        }

        @Override
        protected String formatValue(ArchiveEntry2 item) {
            var time = item.getTime();
            if (time == Long.MIN_VALUE)
                return ""; // unknown, e.g. a folder an archive lists no entry for
            return model.timeFormat.format(new Date(time));
        }

        /**
         * Negating CompareUtil.compareLongs reverses its order, and the raw value keeps the sort
         * chronological whatever the display format is.
         */
        @Override
        public int compare(ArchiveEntry2 lItem, ArchiveEntry2 rItem) {
            return -CompareUtil.compareLongs(lItem.getTime(), rItem.getTime());
        }


    }
