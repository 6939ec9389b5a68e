/*
 * Serves as the application-wide model: it holds the main frame, the UI panel, the settings
 * resource and the action registry, and answers getGlobalModel with itself. Every parameter is
 * read from and written to the resource's properties, so the resource must exist before anything
 * asks for a parameter. The constructor therefore builds the resource first and the action
 * registry last.
 */
package drarozo.model;

import drarozo.DraroZo;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.MainPanel;
import drarozo.ui.UiUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class GlobalModel extends AppModel {

  private JFrame mainFrame;
  private MainPanel ui;

  private Resource resource;

  private MacroRecorder macro;
  private ActionRegistry actions;

  public GlobalModel(JFrame mainFrame,
                     MainPanel ui,
                     String[] args) {

    this.mainFrame = mainFrame;
    this.ui = ui;
    // "-SettingFile foo" gives "foo.ini". With no argument, the file is "DraroZo.ini".
    String rscName = Resource.getArgument(args, "-SettingFile");
    if (rscName == null)
      rscName = "DraroZo.ini";
    else
      rscName += ".ini";

    // Must come before the registry and any getParam call, since getParam reads this resource's
    // properties.
    resource = new Resource(rscName, "misc/ACResource", args, DraroZo.class);
    // The registry calls back into getParam, getRsc and getUi while it is built, so resource and
    // ui must already be set here.
    actions = new ActionRegistry(this, getParam("ActionFile"));
  }

  public Resource getRsc() {
    return resource;
  }

  public VectorProperties getProperties() {
    return getRsc().getProperties();
  }

  public ViewPanel getViewPanel() {
    return getUi().getPluginPanel().getViewPanel();
  }

  public VectorMap getInstalledPanels() {
    VectorProperties installedPanels = new VectorProperties();
    String installedPanelFile = getParam("InstalledPanelsFile");
    if (installedPanelFile == null || installedPanelFile.equals(""))
      installedPanelFile = "InstalledPanels.txt";

    try {
      InputStream in = getRsc().getStream(installedPanelFile);
      try {
        installedPanels.load(in);
      } finally {
        in.close();
      }
    } catch (IOException ex) {
      // A read error is shown, and the returned map may then be empty or partial.
      UiUtil.showError(ex, this);
    }
    return installedPanels.getParamMap("Panel", true, true);
  }

  public MacroRecorder getMacro() {
    return macro;
  }

  public void setMacro(MacroRecorder r) {
    macro = r;
  }

  public ActionRegistry getActions() {
    return actions;
  }

  public JFrame getMainFrame() {
    return mainFrame;
  }

  public MainPanel getUi() {
    return ui;
  }

  public GlobalModel getGlobalModel() {
    return this;
  }

  public PlugIn getPlugIn() {
    try {
      // Any failure along this chain, such as no view panel yet, makes the result null.
      return getUi().getPluginPanel().getViewPanel().getPlugIn();
    } catch (Exception ex) {
      return null;
    }
  }

  public void setParam(String name, String value) {
    // The old value is read before writing so that the change event carries both values.
    String oldValue = resource.getProperties().getParam(name);
    resource.getProperties().setParam(name, value);
    getPropSupport().firePropertyChange(name, oldValue, value);
  }

  public String getParam(String name) {
    return resource.getProperties().getParam(name);
  }

  public ImageIcon getImageIcon(String name) {
    return getRsc().getImageIcon(name);
  }

}
