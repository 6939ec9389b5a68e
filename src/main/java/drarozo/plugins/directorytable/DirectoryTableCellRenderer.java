/*
 * Draws a file cell of the directory table. The base class sets the selection look and, through
 * setValue, the file's base name as text. The icon then comes from a FolderIconProvider and, in
 * unselected rows, the colour from a ColorProvider.
 */
package drarozo.plugins.directorytable;

import drarozo.model.AppModel;
import drarozo.plugins.ColorProvider;
import drarozo.plugins.FolderIconProvider;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs.FileObject;

/**
 * Shows a file of the table by its name, coloured and with an icon by its kind.
 */
class DirectoryTableCellRenderer extends DefaultTableCellRenderer {

    private ColorProvider colorProvider;
    private FolderIconProvider iconProvider;

    DirectoryTableCellRenderer(AppModel model) {
        colorProvider = ColorProvider.getInstance(model, false);
        iconProvider = FolderIconProvider.getInstance(true, "FileView.directoryIcon");
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean focused, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        setIcon(iconProvider.iconFor((FileObject) value));
        // A selected row keeps the selection foreground that the base class chose.
        if (!selected)
            setForeground(colorProvider.colorFor((FileObject) value));
        return this;
    }

    protected void setValue(Object value) {
        // The base renderer calls this, and an empty cell shows no text.
        setText(value == null ? "" : ((FileObject) value).getName().getBaseName());
    }
}
