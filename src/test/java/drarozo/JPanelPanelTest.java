/*
 * Checks the generic JPanel panel, which builds a Swing component from a class named in its
 * arguments: two panels set by -Panel>Main arguments at start-up show a JTree and a JTextArea with
 * its Args text, and a panel added later for a class that does not exist ends in an Error dialog
 * naming that class in quotes.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.actions.AddPanelAction;
import drarozo.plugins.generic.JPanelPanel;
import drarozo.ui.MainPanel;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JPanelPanelTest {

    @Test
    public void componentOfTheTypeIsShownWithItsArgsAndAClassThatFailsIsNamed() throws Exception {
        TestSupport.home();
        MainPanel main = TestSupport.start("-TipAtStartUp", "No", "-Panel>Main>0", "JPanel[Type=javax.swing.JTree]",
            "-Panel>Main>1", "JPanel[Type=javax.swing.JTextArea,Args=\"Some text\",InScrollPane=true]");
        JPanelPanel left = (JPanelPanel) main.getPluginPanel().getPanel(0);
        JPanelPanel right = (JPanelPanel) main.getPluginPanel().getPanel(1);
        // Without Args the class is created by its constructor without arguments.
        assertTrue(left.getMainComponent() instanceof JTree);
        // The tree sits straight in the panel, while InScrollPane=true puts the text area inside a
        // JScrollPane.
        assertTrue(left.getMainComponent().getParent() == left);
        JTextArea text = (JTextArea) right.getMainComponent();
        assertEquals("Some text", text.getText());
        assertTrue(text.isShowing());
        assertTrue(SwingUtilities.getAncestorOfClass(JScrollPane.class, text) != null);

        // The action is handed to TestSupport.later, and the test then waits for the Error dialog
        // it raises.
        TestSupport.later(() -> new AddPanelAction(main.getModel(),
            "PanelClass=JPanel,WindowMode=true,PanelArguments=\"Type=no.such.Widget\"").actionPerformed(null));
        JDialog error = TestSupport.dialog("Error");
        TestSupport.find(error, JLabel.class, label -> String.valueOf(label.getText()).contains("\"no.such.Widget\""));
        TestSupport.click(error, "OK");
    }
}
