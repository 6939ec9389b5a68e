/*
 * Hosts a Java applet inside a view panel. The applet class and its class path come either from
 * plug-in properties or from applet tags parsed out of an HTML location. initUI or setNewLocation
 * set up the document base, the code base and the class loader before initApplet creates the
 * instance. startApplet then wires a fresh AppletHost, fills in the parameters and hands start-up
 * to the event queue. The started and running flags, together with StartOnFocus, let applyBorder
 * stop and resume the applet as focus changes. close tears all of this down so that a new location
 * starts from nothing.
 */
package drarozo.plugins.generic;

import drarozo.ant.InputField;
import drarozo.misc.LocationLoader;
import drarozo.misc.StringUtil;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.InputDialog;
import drarozo.ui.UiUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.vfs.FileObject;

public class AppletPanel extends ViewPanel {

    /**
     * Property controlling whether the applet should be started only when the panel is focused
     * The applet will be stopped when the panel loses the focus.
     */
    public static final String START_ON_FOCUS = "StartOnFocus";
    
    /**
     * Property for the document base of the applet.
     */
    public static final String APPLET_DOCUMENT_BASE = "AppletDocumentBase";
    
    /**
     * Property for the class path of the applet.
     * Default value is the applet document base.
     */
    public static final String APPLET_CLASS_PATH = "AppletClassPath";
    
    /**
     * Property for the main class of the applet.
     */
    public static final String APPLET_CLASS = "AppletClass";
    
    /**
     * Used as the fallback code base, and as the base against which relative tag code bases
     * resolve.
     */
    private URL documentBase = null;

    private URL codeBase = null;

    /**
     * When null, initApplet loads the applet class with Class.forName from the default loader.
     */
    private ClassLoader classLoader = null;

    private Applet applet = null;

    /**
     * Parameters are collected here before they are handed to the host. Keys ignore case, matching
     * the host's table.
     */
    private TreeMap params = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    private AppletHost appletHost;

    /**
     * The started flag is set once startApplet has run for the current applet. It decides whether
     * regaining focus calls startApplet or only applet.start().
     */
    private boolean started = false;

    /**
     * The running flag is true while the applet is started and not stopped by losing focus.
     */
    private boolean running = false;

    public AppletPanel(PlugIn plugIn) {
        super(plugIn);
    }

    public void initUI() {
        
        // When the plug-in already has a location, the applet is built from that HTML page, and
        // the property-driven setup below is skipped.
        if (getPlugIn().getCurrentLocation() != null) {
            setNewLocation(getPlugIn().getCurrentLocation());
            return;
        }

        // The document base must be set before the code base, because initCodeBase falls back to
        // documentBase when no class path is given.
        initDocumentBase(getPlugIn().getParam(APPLET_DOCUMENT_BASE));
        initCodeBase(getPlugIn().getParam(APPLET_CLASS_PATH));
        
        String main = getPlugIn().getParam(APPLET_CLASS);
        // Without a main class, the panel only asks for a location and opens it elsewhere, so this
        // panel is marked closed.
        if (main == null || main.equals("")) {
            InputField input = new InputField("Applet location", "AppletLocation", "text", "http://www.");
            InputDialog dialog = new InputDialog(getPlugIn(), "Applet Location", input);
            UiUtil.showDialog(dialog, getPlugIn().getMainFrame());
            if (!dialog.hasCanceled()) {
                String appletLoc = dialog.getValue("AppletLocation");
                new LocationLoader(getPlugIn(), appletLoc).open();
            }
            putClientProperty(PanelGroup.CLOSED, Boolean.TRUE); // it only asked: not shown
            return;
        }
        // No page gives the applet a size: it gets the text editor's.
        setPreferredSize(new Dimension(640, 640));
        initApplet(main);
        
        // With StartOnFocus set and no focus yet, only a prompt is shown, and applyBorder starts
        // the applet once the panel is focused.
        if (getPlugIn().getBoolParam(START_ON_FOCUS) && !isFocused()) add(new JLabel("Click here to start the applet."));
        else startApplet();
    }
    
    public void setNewLocation(FileObject loc) {
        // Any previous applet is torn down first, so its host, streams and class loader are not
        // reused.
        if (applet != null) close();
        
        //construct document base for applet from html document if any
        initFromHTML(getPlugIn().getURLLocation());
        
        super.setNewLocation(loc);
        
        if (applet != null && running) applet.repaint();
    }
    
    public void startApplet() {
        if (applet == null) return; // none was made: initApplet reports a failure
        // A new host is made on each start with the current bases. It has to exist before
        // initParameters, which passes the parameters to it.
        appletHost = new AppletHost(codeBase, documentBase);
        initParameters();
        applet.setStub(appletHost);
        removeAll(); // the prompt to click, when the applet waited for the focus
        setLayout(new BorderLayout());
        add(applet, BorderLayout.CENTER);
        revalidate();
        started = true;
        running = true;
        SwingUtilities.invokeLater(new AppletStarter(this)); // Initialize and start applet.
    }

    /**
     * @param classpath List of class path entries
     */
    public void initCodeBase(String classpath) {
        if (classpath != null && !classpath.equals("")) {
            String[] splitted = StringUtil.split(classpath, ";");
            URL[] urls = new URL[splitted.length];
            for (int i = 0; i < splitted.length; i++) {
                try {
                    urls[i] = new URL(splitted[i]);
                } catch (Exception ex) { }
            }
            classLoader = new URLClassLoader(urls);
            codeBase = urls[0];
        } else {
            codeBase = documentBase;
        }
    }
    
    /**
     * Supports the archive element in applet tags.
     * @param codeBaseStr
     * @param archiveAttr
     * @throws java.net.MalformedURLException
     */
    public void initCodeBaseFromTag(String codeBaseStr, String[] archiveAttr) throws MalformedURLException {
        String codeBasePrefix = "";
        
        if (codeBaseStr != null) {
            codeBaseStr = codeBaseStr.trim();
            if (codeBaseStr.startsWith("./")) codeBaseStr = codeBaseStr.substring(2);
            if (codeBaseStr.equals(".")) codeBaseStr = "";
        }
        // An absolute http or https code base is used as it stands.
        if (codeBaseStr != null && codeBaseStr.matches("https?://.*")) {
            codeBasePrefix = codeBaseStr;
        } else {
            int pos = documentBase.toString().lastIndexOf('/');
            // A dot after the last slash marks a file name. Without one, the document base is
            // taken as a directory and kept whole.
            if (documentBase.toString().indexOf('.', pos) > pos) //detect if document base is directory or file
                codeBasePrefix = documentBase.toString().substring(0, pos + 1); //cut filename
            else
                codeBasePrefix = documentBase.toString();
        }

        if (codeBaseStr != null && !codeBaseStr.equals("") && !codeBaseStr.matches("https?://.*")) {
            int count = 0;
            int pos = codeBaseStr.indexOf("..");
            while (pos != -1) {
                count++;
                pos = codeBaseStr.indexOf("..", pos + 2);
            }
            // Each ".." removes the last path segment. The search starts two characters before the
            // end, so a trailing slash is skipped.
            while (count > 0) {
                count--;
                codeBasePrefix = codeBasePrefix.substring(0, codeBasePrefix.lastIndexOf("/", codeBasePrefix.length() - 2) + 1);
            }
            if (codeBaseStr.indexOf("..") == -1 && codeBaseStr.startsWith("/")) { //e.g /Auction/subpath
                codeBasePrefix = codeBasePrefix.substring(0, codeBasePrefix.indexOf("/", 8)) + codeBaseStr;
            } else if (codeBaseStr.indexOf("..") == -1) {
                codeBasePrefix += codeBaseStr;
            } else if (codeBaseStr.lastIndexOf("..") <= codeBaseStr.lastIndexOf("../")) {
                codeBasePrefix += codeBaseStr.substring(codeBaseStr.lastIndexOf("../") + 3);
            }
        }

        if (!codeBasePrefix.endsWith("/")) codeBasePrefix += "/";
        codeBase = new URL(codeBasePrefix);
        URL[] codeFiles = { codeBase };
        
        // When archives are given, the loader searches only those archives, each resolved against
        // the code base, and not the code base directory itself.
        if (archiveAttr != null) {
            codeFiles = new URL[archiveAttr.length];
            for (int i = 0; i < archiveAttr.length; i++) {
                String entry = archiveAttr[i].trim();
                if (entry.startsWith("./")) entry = entry.substring(2);
                String entryURI = codeBasePrefix + entry;
                codeFiles[i] = new URL(entryURI);
            }
        }
        
        // Unlike initCodeBase, this loader delegates to the loader of this class first.
        classLoader = new URLClassLoader(codeFiles, getClass().getClassLoader());
    }
    
    public void initDocumentBase(String docBase) {
        // Init document base from applet property
        if (docBase != null && !docBase.equals("")) {
            try {
                documentBase = new URL(docBase);
                return;
            } catch (Exception ex) {}
        }

        // Init document base from FileObject
        documentBase = getPlugIn().getURLLocation();
        
        try {
            if (documentBase == null) {
                documentBase = new File(System.getProperty("user.dir")).toURL();
            }
        } catch (IOException ex) {
            // Just catch it. Default document base is not crucial.
        }
    }

    public void initApplet(String appletClass) {
        if (appletClass == null || appletClass.equals("")) return;
        try {
            // Slash or backslash separators become dots, so "pkg/Main" loads as pkg.Main.
            appletClass = appletClass.replace('/', '.').replace('\\', '.');
            Class cl = null;
            if (classLoader == null)
                cl = Class.forName(appletClass);
            else
                cl = Class.forName(appletClass, true, classLoader);
            // The class needs an accessible no-argument constructor. Any failure is reported and
            // leaves applet null, which startApplet checks for.
            applet = (Applet)cl.newInstance();

            // The applet takes the panel's preferred size, which initUI sets to 640 by 640 before
            // this call.
            applet.setSize(getPreferredSize());
        } catch (Throwable ex) { UiUtil.showError(ex, getPlugIn()); }
    }


    public void initParameters() {
        Vector askFields = new Vector();

        Enumeration propNames = getPlugIn().getRsc().getProperties().keys();
        while (propNames.hasMoreElements()) {
            String pn = (String)propNames.nextElement();
            // A property "Applet.Width" becomes the applet parameter "Width", since the
            // seven-character prefix is stripped.
            if (pn.startsWith("Applet.")) params.put(pn.substring(7), getPlugIn().getParam(pn));
            // An "Ask.X" property asks the user for X, but only when X has no value yet. The Ask
            // property's value is the default, and a name equal to "password" in any case gets a
            // masked field.
            if (pn.startsWith("Ask.")) {
                String askName = pn.substring(4);
                if (getPlugIn().getParam(askName) == null)
                    askFields.addElement(new InputField(askName, askName, askName.equalsIgnoreCase("password") ? "password" : "text", getPlugIn().getParam(pn)));
            }
        }

        if (askFields.size() > 0) {
            InputDialog dialog = new InputDialog(getPlugIn(), "Set parameters", askFields);
            UiUtil.showDialog(dialog, getPlugIn().getMainFrame());
            // Values entered in the dialog replace any earlier values with the same name.
            // Cancelling keeps the parameters gathered so far.
            if (!dialog.hasCanceled()) params.putAll(dialog.getValues());
        }

        appletHost.addParameters(params);
        // Local properties are added after the collected parameters, so they override entries with
        // the same name.
        appletHost.addParameters(getPlugIn().getLocalProps());
    }

    /**
     * @param htmlDocumentLocation URL
     */
    public void initFromHTML(URL htmlDocumentLocation) {
        if (htmlDocumentLocation == null || htmlDocumentLocation.toString().equals("")) return;

        try {
            // The page's own URL becomes the document base before the tag parser runs, so relative
            // code bases in its tags resolve against that page.
            initDocumentBase(htmlDocumentLocation.toString());
            AppletTagParser tagParser = new AppletTagParser(this);
            URLConnection conn = htmlDocumentLocation.openConnection();
            InputStreamReader r = new InputStreamReader(conn.getInputStream());
            try {
                ParserDelegator parser = new ParserDelegator();
                // The final true tells the Swing HTML parser to ignore charset declarations in the
                // page.
                parser.parse(r, tagParser, true);
            } finally {
                r.close();
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * These package-level accessors give helper classes in this package access to the applet and
     * its parameters.
     */
    static Applet getApplet(AppletPanel inst) {
        return inst.applet;
    }

    static TreeMap getParams(AppletPanel inst) {
        return inst.params;
    }

    public void applyBorder() {
        super.applyBorder();

        boolean focused = isFocused();
        boolean startOnFocus = getPlugIn().getBoolParam(START_ON_FOCUS);

        // Stop an applet when unfocused
        if (startOnFocus && !focused && running) {
            applet.stop();
            running = false;
        // Start an applet when focused
        } else if (startOnFocus && focused && !running) {
            if (applet != null) {
                // On the first focus the applet is wired and started in full, and later focus only
                // resumes it.
                if (!started) {
                    startApplet();
                } else {
                    applet.start();
                }
                running = true;
            }
        }
    }

    public void close() {
        if (applet != null) {
            // The applet is stopped, if running, before its host is disposed and before destroy,
            // so it stops using clips and streams before they are released. The references are
            // then cleared so the next location loads with a new class loader.
            if (running) applet.stop();
            running = false;
            started = false;
            if (appletHost != null) appletHost.dispose();
            applet.destroy();
            remove(applet);
            applet = null;
            appletHost = null;
            classLoader = null;
        }
    }
}
