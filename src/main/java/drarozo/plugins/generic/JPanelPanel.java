/*
 * Builds a view panel's single component by reflection. The class name comes from the "Type"
 * parameter and an optional single-String argument from "Args". The component can be wrapped in a
 * scroll pane when "InScrollPane" is set. Construction errors are wrapped in a PlugInException
 * that names the type and arguments.
 */
package drarozo.plugins.generic;

import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Acts as a container for a component created by reflection.
 */
public class JPanelPanel extends ViewPanel {
    public static final String TYPE = "Type";
    public static final String ARGS = "Args";
    public static final String IN_SCROLL_PANE = "InScrollPane";
    
    private Component component;
    
    public JPanelPanel(PlugIn plugIn) {
        super(plugIn);
    }

    public void initUI() throws PlugInException {
        
        String compType = getPlugIn().getParam(TYPE);
        String compArgs = getPlugIn().getParam(ARGS);
        boolean inScrollPane = getPlugIn().getBoolParam(IN_SCROLL_PANE);
        
        component = createComponent(compType, compArgs);
        
        if (inScrollPane) {
            // JComponents go through the panel's own scroll-pane factory, and other components get
            // a plain JScrollPane.
            if (component instanceof JComponent) add(createScrollPane((JComponent)component), BorderLayout.CENTER);
            else add(new JScrollPane(component), BorderLayout.CENTER);
        } else {
            add(component, BorderLayout.CENTER);
        }
    }
    
    public Component createComponent(String compType, String compArgs) throws PlugInException {
        try {
            Class compClass = Class.forName(compType);
            
            // With no Args, the no-argument constructor is used. Otherwise a public constructor
            // taking one String is needed, so Type javax.swing.JTextArea with Args "hi" calls new
            // JTextArea("hi").
            if (compArgs == null) {
                return (Component)compClass.newInstance();
            } else {
                Constructor compCtor = compClass.getConstructor(String.class);
                return (Component)compCtor.newInstance(compArgs);
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
            
            String msg = "Error with type \"" + compType + "\" and arguments \"" + compArgs + "\".";
            // Every reflection or cast failure is printed and then rethrown with the type and
            // arguments in the message.
            throw new PlugInException(msg, ex);
        }
    }
    
    public Component getMainComponent() {
        // This returns the created component itself, even when it sits inside a scroll pane.
        return component;
    }
}
