package nortania;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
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

    /** The same for a plain table, its columns named by their text; the last one, which fills the rest of the table, keeps its width */
    public void bindTable(Table table) {
        for (ColumnWidth width : readColumns())
            for (TableColumn column : table.getColumns())
                if (column.getText().equals(width.getName()) && width.getWidth() > 0 && column != table.getColumn(table.getColumnCount() - 1))
                    column.setWidth(width.getWidth());
        table.addListener(SWT.Dispose, event -> writeColumns(Arrays.stream(table.getColumns()).map(column -> new ColumnWidth(column.getText(), column.getWidth(), 0)).toList()));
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
