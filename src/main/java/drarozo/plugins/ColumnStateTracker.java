package drarozo.plugins;

import drarozo.misc.StringUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Keeps the columns of a panel's table in the panel arguments, so they stay with the layout:
 * their order (NAMEColumns) and widths (NAMEWidths), separated by ';' as commas part the panel
 * arguments, and for a sortable table the sort chosen by a click on a column header (NAMESort:
 * the column's name, with a leading '-' when the same header is clicked again, for the reverse
 * order). A new sort reloads the panel's location.
 */
public class ColumnStateTracker extends MouseAdapter implements TableColumnModelListener {

    private PlugIn plugIn;
    private JTable table;
    private String name;

    public ColumnStateTracker(PlugIn plugIn, JTable table, String name, boolean sortable) {
        this.plugIn = plugIn;
        this.table = table;
        this.name = name;
        // Restored before the listener is added, so the moves and widths set here do not store a
        // half-restored state.
        restore();
        table.getColumnModel().addColumnModelListener(this);
        if (sortable && table.getTableHeader() != null)
            table.getTableHeader().addMouseListener(this);
    }

    private void restore() {
        TableColumnModel columns = table.getColumnModel();
        String[] order = StringUtil.split(plugIn.getParam(name + "Columns"), ";");
        String[] widths = StringUtil.split(plugIn.getParam(name + "Widths"), ";");
        // Each stored name is searched from position i on and moved to i. Names not found are
        // skipped, and columns not named end up after the named ones. "Size;Name" with Name, Size,
        // Date gives Size, Name, Date.
        for (int i = 0; i < order.length && i < columns.getColumnCount(); i++) {
            for (int j = i; j < columns.getColumnCount(); j++) {
                if (order[i].equals(columns.getColumn(j).getIdentifier())) {
                    columns.moveColumn(j, i);
                    break;
                }
            }
        }
        // Widths apply by position after the reordering, as store writes them. A value that is not
        // a number throws NumberFormatException.
        for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++)
            columns.getColumn(i).setPreferredWidth(Integer.parseInt(widths[i]));
    }

    private void store() {
        Vector order = new Vector();
        Vector widths = new Vector();
        // The order is stored by identifier and the widths by their current size; restore sets
        // them as preferred widths.
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            order.addElement(column.getIdentifier());
            widths.addElement(String.valueOf(column.getWidth()));
        }
        plugIn.getLocalProps().setParam(name + "Columns", StringUtil.join(order, ";"));
        plugIn.getLocalProps().setParam(name + "Widths", StringUtil.join(widths, ";"));
    }

    /**
     * The sort of the table: a column name, reversed when it starts with '-'; null when none was
     * chosen.
     */
    public static String getSort(PlugIn plugIn, String name) {
        return plugIn.getParam(name + "Sort");
    }

    public void mouseClicked(MouseEvent event) {
        // -1 when the click is past the last column.
        int column = table.getTableHeader().columnAtPoint(event.getPoint());
        if (column == -1)
            return;
        String columnName = table.getColumnName(column);
        // The toggle works by comparison: with "Name" stored a click gives "-Name", and with
        // "-Name" stored the next click gives "Name" again.
        String sort = columnName.equals(getSort(plugIn, name)) ? "-" + columnName : columnName;
        plugIn.getLocalProps().setParam(name + "Sort", sort);
        // Reloading the same location lists the panel again in the new sort.
        plugIn.setNewLocation(plugIn.getCurrentLocation(), false);
    }

    public void columnMoved(TableColumnModelEvent event) {
        // A drag fires columnMoved many times, also without a change of place; only real moves are
        // stored.
        if (event.getFromIndex() != event.getToIndex())
            store();
    }

    public void columnMarginChanged(ChangeEvent event) {
        // Stores on every step of a width drag.
        store();
    }

    public void columnAdded(TableColumnModelEvent event) {
    }

    public void columnRemoved(TableColumnModelEvent event) {
    }

    public void columnSelectionChanged(ListSelectionEvent event) {
    }
}
