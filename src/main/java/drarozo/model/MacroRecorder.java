package drarozo.model;

import drarozo.actions.BaseAction;
import drarozo.ant.AntAction;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class listens to all actions performed in DraroZo and attempts to record them in a macro file.
 */
public class MacroRecorder implements AWTEventListener {

  private String macroName;
  private Document xml;
  private Element project;
  private Element target;
  private boolean recordParameters = true;

  /**
   * The constructor registers this object as a global listener for every ActionEvent. Nothing in
   * this class removes it.
   */
  public MacroRecorder(String name) {
    macroName = name;

    // Need to register self to AWT Listener, or we won't get events!
    Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.ACTION_EVENT_MASK);

    try {
      // If building the document fails, xml and target stay null, and later recordAction or save
      // calls will throw.
      xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

      project = xml.createElement("project");
      xml.appendChild(project);

      // basedir ".." resolves against the macros directory, where the file is saved. Because
      // default names this target, running the file without a target runs the macro.
      project.setAttribute("basedir", "..");
      project.setAttribute("default", macroName);
      project.setAttribute("name", macroName);
      project.appendChild(xml.createTextNode("\n"));

      Element importElement = xml.createElement("import");
      // The absolute working-directory path at recording time is written into the macro file.
      importElement.setAttribute("file", System.getProperty("user.dir") + "/tasks/url2file.xml");
      project.appendChild(importElement);
      project.appendChild(xml.createTextNode("\n"));

      target = xml.createElement("target");
      target.setAttribute("name", macroName);
      target.setAttribute("depends", "init-ac");
      project.appendChild(target);
      target.appendChild(xml.createTextNode("\n"));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public String getName() {
    return macroName;
  }

  public void save() throws IOException {
    try {
      // Use a Transformer for output
      xml.normalize();

      javax.xml.transform.Source source = new DOMSource(xml);
      // Saved as macros/<name>.xml under the working directory. The directory is not created here.
      File macroFile = Resource.getFile("macros" + File.separator+macroName+".xml");
      javax.xml.transform.Result result = new StreamResult(macroFile);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.transform(source, result);
    } catch (Exception ex) {
      throw new IOException(ex.getMessage(), ex);
    }
  }

  public void recordAction(BaseAction action) {
    // The whitespace text nodes only indent the output, so their order relative to the elements
    // matters.
    target.appendChild(xml.createTextNode("  "));
    Element command;
    // Non-Ant actions are replayed by class name.
    if (!(action instanceof AntAction)) {
      // Not a standard ant command -> call back into antcommandergui
      command = xml.createElement("antcommandergui");
      command.appendChild(xml.createTextNode("\n  "));
      target.appendChild(command);
      command.setAttribute("actionclass", action.getClass().getName());
    } else {
      // Ant action detected
      command = xml.createElement("ant");
      command.appendChild(xml.createTextNode("\n  "));
      target.appendChild(command);
      target.appendChild(xml.createTextNode("\n  "));
      String targetName = (String) action.getValue(AntAction.TARGET);
      String antFile = (String) action.getValue("AntFile");
      if (antFile == null)
        antFile = targetName + ".xml";
      // Found as AntActionDelegate finds it: in the working folder, else in tasks.
      if (!Resource.getFile(antFile).exists())
        antFile = "tasks/" + antFile;
      command.setAttribute("antfile", antFile);
      command.setAttribute("target", targetName);
    }

    // DraroZo parameters are nested below the corresponding command tag
    if (recordParameters) {
      Object[] keys = action.getKeys();
      for (int i = 0; i < keys.length; i++) {
        String parameter = (String) keys[i];
        // Only String-valued keys are recorded, and display keys and the icon name are excluded.
        // Values such as KeyStrokes or icons are skipped.
        if (parameter.equals(Action.DEFAULT) ||
            parameter.equals(Action.NAME) ||
            parameter.equals(Action.LONG_DESCRIPTION) ||
            parameter.equals(Action.SHORT_DESCRIPTION) ||
            parameter.equals("IconName") ||
            !(action.getValue(parameter) instanceof String))
          continue;

        command.appendChild(xml.createTextNode("  "));
        // The ant task takes its values as nested properties.
        Element param = xml.createElement(command.getTagName().equals("ant") ? "property" : "parameter");
        param.setAttribute("name", parameter);
        param.setAttribute("value", (String) action.getValue(parameter));
        command.appendChild(param);
        command.appendChild(xml.createTextNode("\n  "));
      }
      target.appendChild(xml.createTextNode("\n"));
    }
  }

  public void eventDispatched(AWTEvent e) {
    // This method is used as a hook in AWT/Swing to get the last used action
    // and record it.
    Object o = e.getSource();
    if (!(o instanceof JComponent)) {
      return;
    }

    ActionMap actionMap = ((JComponent) o).getActionMap();
    Object[] allKeys = actionMap.allKeys();
    if (allKeys == null) {
      return; // component does not respond to any key-stroke actions
    }
    boolean baseAction = false;
    Action action = null;
    // Records the BaseAction that the event's command names in the component's action map.
    for (int i = 0; baseAction == false && i < allKeys.length; i++) {
      action = actionMap.get(allKeys[i]);
      baseAction = action instanceof BaseAction && allKeys[i].equals(((ActionEvent) e).getActionCommand());
    }
    if (!baseAction) {
      return; // component does not respond to our BaseAction
    }

    // At this stage we have found evidence that a BaseAction has been executed.
    // So let's log it
    recordAction((BaseAction) action);
  }

}
