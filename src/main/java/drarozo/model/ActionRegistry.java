package drarozo.model;

import drarozo.actions.BaseAction;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.ui.UiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Caches action instances by name. Action class strings come from the "CustomAction" section of
 * the settings, falling back to the "Action" section of the action file.
 */
public class ActionRegistry extends Hashtable {

  private AppModel model;

  private String fileName;

  private VectorMap defaultActions;
  private VectorMap customActions;

  /**
   * Reflective constructor signatures: (AppModel, String) for actions declared with arguments,
   * (AppModel) for plain ones.
   */
  private Class[] constructorArgTypes = {AppModel.class, String.class};
  private Class[] modelArgTypes = {AppModel.class};

  public ActionRegistry(AppModel model,
                        String actionFileName) {
    this.model = model;
    if (actionFileName == null || actionFileName.equals(""))
      this.fileName = "Actions.txt";
    else
      this.fileName = actionFileName;

    // This must run before the loop below, because getAction reads customActions and
    // defaultActions.
    reload();

    String hidden = model.getParam("InvisibleActions");
    // A comma-separated list of action names. Each one that has an accelerator key is bound
    // window-wide, so the key fires anywhere in the focused window.
    StringTokenizer st = new StringTokenizer(hidden, ",");
    while (st.hasMoreTokens()) {
      BaseAction action = getAction(st.nextToken());
      if (action != null) {
        KeyStroke keyStroke = (KeyStroke) action.getValue("AcceleratorKey");
        if (keyStroke != null)
          model.getGlobalModel().getUi().registerKeyboardAction(action, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
      }
    }
  }

  public BaseAction getAction(String s) {
    BaseAction action = (BaseAction) get(s);
    if (action == null) {
      String parameters = null;
      String actionName = null;
      // Text inside brackets becomes the action's arguments, but only when the first ']' follows
      // the first '['. For example, "Open[x,y]" gives the name "Open" and the parameters "x,y".
      if (s.indexOf('[') != -1 && s.indexOf(']') > s.indexOf('[')) {
        parameters = s.substring(s.indexOf('[') + 1, s.indexOf(']'));
        actionName = s.substring(0, s.indexOf('['));
      } else
        actionName = s;

      String actionClass = null;
      try {
        // A custom entry overrides a default entry with the same full name.
        actionClass = customActions.getValueForFullName(actionName);
        if (actionClass == null)
          actionClass = defaultActions.getValueForFullName(actionName);

        action = createAction(actionClass);
        if (parameters != null)
          action.parseArguments(parameters);
        // Cached under the name as asked for, arguments and all, once they are parsed.
        put(s, action);
      } catch (Throwable t) {
        System.err.println("No actions found for " + actionName + ":=" + actionClass);
        t.printStackTrace();
      }
    }
    return action;
  }

  public BaseAction createAction(String actionClassandParams) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

    BaseAction action = null;
    Object params[] = null;
    Class[] paramTypes = null;
    // Everything after the first space is passed whole as the String argument. For example,
    // "pkg.Foo a b" calls pkg.Foo(model, "a b"). The class needs a public constructor with the
    // matching signature.
    int index = actionClassandParams.indexOf(' ');
    if (index != -1) {
      // arguments found
      String actionClass = actionClassandParams.substring(0, index);
      params = new Object[]{model, actionClassandParams.substring(index + 1)};
      paramTypes = constructorArgTypes;
      Class theClass = Class.forName(actionClass);
      Constructor constructor = theClass.getConstructor(paramTypes);
      action = (BaseAction) constructor.newInstance(params);
    } else {
      // no spaces in action creation: simple action
      params = new Object[]{model};
      paramTypes = modelArgTypes;
      Class theClass = Class.forName(actionClassandParams);
      Constructor constructor = theClass.getConstructor(paramTypes);
      action = (BaseAction) constructor.newInstance(params);
    }
    return action;
  }
/**
 * Returns all actions, both generic actions and custom actions,  as one VectorMap 
 * @return a VectorMap of all actions.
 */
  public VectorMap getAllActions() {
    // Cloning leaves defaultActions untouched. Custom categories are appended after the defaults;
    // one named like a default category is joined to a copy of it, so that each category is
    // looked up, and saved again, whole (an action name can still appear twice in it).
    VectorMap copy = (VectorMap) defaultActions.clone();
    for (Enumeration en = customActions.elements(); en.hasMoreElements(); ) {
      Object custom = en.nextElement();
      VectorMap category = custom instanceof VectorMap ? copy.getVectorMapFor(((VectorMap) custom).getName()) : null;
      if (category == null) {
        copy.addElement(custom);
        continue;
      }
      VectorMap joined = new VectorMap(category.getName(), category.getParent(), true);
      for (int i = 0; i < category.size(); i++)
        joined.addElement(category.elementAt(i));
      for (int i = 0; i < ((VectorMap) custom).size(); i++)
        joined.addElement(((VectorMap) custom).elementAt(i));
      copy.setElementAt(joined, copy.indexOf(category));
    }
    return copy;
  }

  public void reload() {
    // Dropping the cached instances makes later getAction calls rebuild them from the re-read
    // maps.
    clear();
    VectorProperties prop = loadProperties();
    customActions = model.getRsc().getProperties().getParamMap("CustomAction", true, true);
    defaultActions = prop.getParamMap("Action", true, true);
  }

  private VectorProperties loadProperties() {
    VectorProperties prop = new VectorProperties();
    try {
      // A missing file or a read error is shown, and the result may then be empty or partial.
      InputStream in = model.getRsc().getStream(fileName);
      if (in != null) {
        try {
          prop.load(in);
        } finally {
          in.close();
        }
      }
    } catch (Exception ex) {
      UiUtil.showError(ex, model);
    }
    return prop;
  }
  
  /** 
   * Compares each entry in the @param map with the corresponding entry out of the originally loaded action file.
   * Saves entries that are different as custom actions in the settings file. 
   * @param map A full VectorMap with all actions
   * @return true if the settings file was written
   */
  public boolean saveCustomActions(VectorMap map) {
    // This local shadows the field. The comparison is against the action file as it is on disk
    // now.
    VectorProperties defaultActions = loadProperties();
    VectorMap defaultActionMap = defaultActions.getParamMap("Action", true, true);
    customActions = new VectorMap("CustomAction", true);
    for (Enumeration e = map.getAllKeys().elements(); e.hasMoreElements(); ) {
      String fullName = (String) e.nextElement();
      // Strips the leading segment up to the first '>'. For example, "Action>File>Copy" becomes
      // "File>Copy", which is then split into the path "File" and the name "Copy". The stripped
      // name must still contain a '>'.
      String restrictedName = fullName.substring(fullName.indexOf('>') + 1);
      String newValue = map.getValueForFullName(restrictedName);
      String oldValue = defaultActionMap.getValueForFullName(restrictedName);
      // Only values that differ from the file are kept. Entries equal to the file's value are
      // dropped from the custom section.
      if (newValue != null && !newValue.equals(oldValue)) {
        //Split up the path into the sub-path and the actual name
        int lastIndex = restrictedName.lastIndexOf('>');
        String categoryPath = restrictedName.substring(0, lastIndex);
        VectorMap entry = customActions.getVectorMapForFull(categoryPath);
        entry.addElement(restrictedName.substring(lastIndex + 1) + "=" + newValue);
      }
    }
    // Replaces the CustomAction section in the global properties, and then the whole settings file
    // is rewritten.
    model.getGlobalModel().getProperties().setParamMap(customActions, true);

    boolean ret = true;
    try {
      String settingFileName = model.getGlobalModel().getParam("SettingFile");
      // Uses the same "<SettingFile>.ini" naming as GlobalModel, resolved against the working
      // directory.
      File path = Resource.getFile(settingFileName + ".ini");
      FileOutputStream out = new FileOutputStream(path);
      try {
        model.getGlobalModel().getProperties().store(out, "");
      } finally {
        out.close();
      }
    } catch (IOException ioe) {
      UiUtil.showError(ioe, model);
      ret = false;
    }

    return ret;
  }

}
