/*
 * Shows a list of commands in an internal frame, which is built on first use and only made visible
 * again afterwards. With no model given, the list holds the comma-separated FavoritesCommands
 * parameter. Otherwise it holds the given model, so changes to that model show in the list. The
 * static accessors expose the plug-in and the list to other classes of the package.
 */
package drarozo.plugins.shells;

import drarozo.actions.BaseAction;
import drarozo.misc.StringUtil;
import drarozo.plugins.PlugIn;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class HistoricFrameAction extends BaseAction {

    private JInternalFrame listFrame;

    private DefaultListModel listModel;

    private JList historyList;

    public HistoricFrameAction(PlugIn plugIn, String parameters, DefaultListModel model) {
        super(plugIn);
        init(parameters);
        if (model == null) {
            // A parameter of "ls,dir" yields two entries, ls and dir.
            Vector v = StringUtil.splitToVector(getModel().getParam(ShellPlugIn.FAVORITES_COMMANDS),","); //$NON-NLS-1$
            listModel = new DefaultListModel();
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                listModel.addElement(e.nextElement());
            }
        } else {
            listModel = model;
        }
    }

    protected boolean perform(ActionEvent e) {
        if (listFrame == null) {

            historyList = new JList();
            historyList.setModel(listModel);
            // The list never takes keyboard focus, even when clicked.
            historyList.setRequestFocusEnabled(false);
            historyList.setFocusable(false);

            ShellClickListener listener = new ShellClickListener(this);
            historyList.addMouseListener(listener);

            // The frame is created only once; later calls reuse it.
            listFrame = UiUtil.createFrame(new JScrollPane(historyList), getPlugIn().getPanel());
        } else {
            listFrame.setVisible(true);
        }

        return true;
    }

    static PlugIn getActionPlugIn(HistoricFrameAction action) {
        return action.getPlugIn();
    }

    static JList getHistoryList(HistoricFrameAction action) {
        return action.historyList;
    }

}
