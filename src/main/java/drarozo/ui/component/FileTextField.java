package drarozo.ui.component;

import drarozo.actions.AddBookmarkAction;
import drarozo.actions.VectorMapAction;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A text field for a named value, a file or folder name when it is in directory mode. Its
 * context menu offers the values entered before (the TextFieldHistoric map of its property) and
 * its bookmarks (TextFieldBookmark), and bookmarks its text; the value is added to its history
 * when its dialog closes with OK.
 */
public class FileTextField extends JTextField {

    private AppModel model;
    private String property;
    private boolean directoryMode;

    public FileTextField(AppModel model, String property) {
        super(30);
        this.model = model;
        this.property = property;
    }

    public boolean isDirectoryMode() {
        return directoryMode;
    }

    public void setDirectoryMode(boolean directoryMode) {
        this.directoryMode = directoryMode;
    }

    /**
     * The history and the bookmarks of the field; choosing one puts it in the field.
     */
    public JPopupMenu getComponentPopupMenu() {
        // A new menu is built on each request, so it holds the current history, bookmarks and
        // text.
        JPopupMenu popup = new JPopupMenu();
        addEntries(popup, AddBookmarkAction.TEXTFIELD_HISTORIC);
        addEntries(popup, AddBookmarkAction.TEXTFIELD_BOOKMARK);
        AddBookmarkAction bookmark = new AddBookmarkAction(model, "Default=AddBookmark...,TextFieldBookmark=true");
        bookmark.setBookmark(property, getText());
        popup.add(bookmark);
        return popup;
    }

    private void addEntries(JPopupMenu popup, String mapName) {
        // The property is appended to the map name, so each property keeps its own history and its
        // own bookmarks.
        VectorMapAction action = new VectorMapAction(model, "Map=" + mapName + VectorMap.separator + property);
        VectorMap map = action.getMap();
        for (int i = 0; i < map.size(); i++) {
            // Only String entries become items; nested maps are skipped. The label is the visible
            // form, while the action command keeps the stored value.
            if (map.elementAt(i) instanceof String) {
                JMenuItem item = popup.add(ParserUtil.toVisibleURL((String) map.elementAt(i)));
                item.setActionCommand((String) map.elementAt(i));
                item.addActionListener(action);
            }
        }
        // A separator follows only a map that added items.
        if (map.size() > 0)
            popup.addSeparator();
    }

    /**
     * A dialog closed with OK adds the value to the front of the field's history.
     */
    public void removeNotify() {
        // removeNotify runs as the field leaves its window. The value is stored only for a field
        // inside a BaseDialog that was not canceled, and only when its text is not empty.
        BaseDialog dialog = (BaseDialog) SwingUtilities.getAncestorOfClass(BaseDialog.class, this);
        if (dialog != null && !dialog.hasCanceled() && !getText().equals("")) {
            AddBookmarkAction historic = new AddBookmarkAction(model, "TextFieldHistoric=true");
            historic.setBookmark(property, getText());
            // Called directly, with no event, to store the value at once.
            historic.actionPerformed(null);
        }
        super.removeNotify();
    }
}
