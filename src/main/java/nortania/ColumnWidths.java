package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class ColumnWidths {

    private final SettingsList columnWidths;


    public ColumnWidths(String key, OptionsBackend settings) {
        this.columnWidths = settings.getList(key);
    }

    /** Restores the column widths from the settings and attaches a listener to write back the widths */
    public void bindTable(TableView tableView) {
        tableView.setWidths(readColumns());
        tableView.getTable().addListener(SWT.Dispose, event -> writeColumns(tableView.getWidths()));
    }


    private @NotNull List<ColumnWidth> readColumns() {
        return columnWidths.getList(settings -> {
            var name = settings.getString("name", null);
            var width = settings.getInt("width", 0);
            var width2x = settings.getInt("width2x", 0);
            if (name != null && (width != 0 || width2x != 0))
                return new ColumnWidth(name, width, width2x);
            else
                return null;
        });
    }


    private void writeColumns(List<ColumnWidth> columns) {
        columnWidths.setList(columns, (item, settings) -> {
            ColumnWidth columnWidth = (ColumnWidth) item;
            settings.setString("name", columnWidth.getName());
            settings.setInt("width", columnWidth.getWidth());
            settings.setInt("width2x", columnWidth.getWidth2x());
        });
    }
}
