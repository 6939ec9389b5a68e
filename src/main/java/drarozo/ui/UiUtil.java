package drarozo.ui;

import drarozo.model.AppModel;
import drarozo.plugins.ViewPanel;
import drarozo.ui.component.BaseDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Showing dialogs, windows and errors, and finding the parts a component belongs to.
 */
public class UiUtil {

    /**
     * Shows the dialog modally, centred on the owner.
     */
    public static void showDialog(BaseDialog dialog, Component owner) {
        showDialog(dialog, owner, true);
    }

    public static void showModalDialog(BaseDialog dialog, Component owner) {
        showDialog(dialog, owner, true);
    }

    /**
     * Builds the dialog's content and shows it in a window of its own, centred on the owner. A
     * modal dialog returns when it is closed.
     */
    public static void showDialog(BaseDialog dialog, Component owner, boolean modal) {
        dialog.initUI();
        dialog.initData();
        JDialog window = new JDialog(owner == null ? null : windowOf(owner), dialog.getTitle(),
            modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        window.setContentPane(dialog);
        window.pack();
        window.setLocationRelativeTo(owner);
        window.setVisible(true);
    }

    /**
     * Shows a dialog centred on the owner.
     */
    public static void showCentered(Component dialog, Component owner) {
        if (dialog instanceof BaseDialog) {
            showDialog((BaseDialog) dialog, owner, true);
            return;
        }
        Window window = (Window) dialog;
        if (window.getWidth() == 0)
            window.pack();
        window.setLocationRelativeTo(owner);
        window.setVisible(true);
    }

    /**
     * Shows the component in its window, which is created the first time.
     */
    public static void showWindow(JComponent component) {
        Window window = windowOf(component);
        if (window == null) {
            JFrame frame = new JFrame(component.getName());
            if (component instanceof BaseDialog) {
                ((BaseDialog) component).initUI();
                ((BaseDialog) component).initData();
                frame.setTitle(((BaseDialog) component).getTitle());
            }
            frame.setContentPane(component);
            frame.pack();
            frame.setLocationByPlatform(true);
            window = frame;
        }
        window.setVisible(true);
        window.toFront();
    }

    /**
     * Shows the component in a small closable frame over the top right corner of the panel, in
     * the layered pane of the panel's window. Closing only hides the frame. Its content pane
     * takes no focus, so a click in the frame leaves the typing where it was.
     */
    public static JInternalFrame createFrame(JComponent component, ViewPanel panel) {
        JInternalFrame frame = new JInternalFrame("", true, true);
        frame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        ((JComponent) frame.getContentPane()).setFocusable(false);
        frame.getContentPane().add(component);
        JLayeredPane layers = panel.getRootPane().getLayeredPane();
        Rectangle area = SwingUtilities.convertRectangle(panel.getParent(), panel.getBounds(), layers);
        int width = Math.min(260, area.width);
        frame.setBounds(area.x + area.width - width, area.y, width, 200);
        layers.add(frame, JLayeredPane.PALETTE_LAYER);
        frame.setVisible(true);
        return frame;
    }

    public static void showError(Throwable error) {
        showError(error, null);
    }

    /**
     * Prints the error and shows its message over the model's main window.
     */
    public static void showError(Throwable error, AppModel model) {
        while (error instanceof InvocationTargetException && error.getCause() != null)
            error = error.getCause();
        error.printStackTrace();
        String message = error.getMessage() == null ? error.toString() : error.getMessage();
        JOptionPane.showMessageDialog(model == null ? null : model.getMainFrame(), message, "Error",
            JOptionPane.ERROR_MESSAGE);
    }

    public static Window windowOf(Component component) {
        return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
    }

    /**
     * The parent of a component; for a popup menu, the component it was opened on.
     */
    private static Component parentOf(Component component) {
        if (component instanceof JPopupMenu)
            return ((JPopupMenu) component).getInvoker();
        return component.getParent();
    }

    /**
     * The panel that the component, a menu item of its menus or of its window belongs to.
     */
    public static ViewPanel findViewPanel(Component component) {
        for (Component c = component; c != null; c = parentOf(c)) {
            if (c instanceof ViewPanel)
                return (ViewPanel) c;
            if (c instanceof RootPaneContainer) {
                Container content = ((RootPaneContainer) c).getContentPane();
                if (content.getComponentCount() == 1 && content.getComponent(0) instanceof ViewPanel)
                    return (ViewPanel) content.getComponent(0);
            }
        }
        return null;
    }

    /**
     * The text component that the component, or the popup menu it sits in, belongs to.
     */
    public static JTextComponent findTextComponent(Component component) {
        for (Component c = component; c != null; c = parentOf(c)) {
            if (c instanceof JTextComponent)
                return (JTextComponent) c;
        }
        return null;
    }
}
