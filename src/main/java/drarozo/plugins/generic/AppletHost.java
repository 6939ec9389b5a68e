/*
 * Serves as both the stub and the context for one hosted applet. It holds the code base, the
 * document base and a parameter table that is filled through addParameters. It also keeps a table
 * of named input streams and every audio clip it creates, so that dispose can stop and release
 * them. Document requests go to the system browser whatever the target, and status text goes to
 * standard output. It returns no other applets.
 */
package drarozo.plugins.generic;

import drarozo.misc.BrowserControl;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Support class for applet initialization. It supplies parameters,
 * code base, document base and more to the applet.
 */
public class AppletHost implements AppletContext, AppletStub {

    /**
     * The lookup ignores case, so getParameter("WIDTH") finds a value stored as "width".
     */
    private TreeMap parameters = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    private URL codeBase;

    private URL documentBase;

    private Map streams = new HashMap();

    /**
     * Every clip handed out is kept here so dispose can stop it.
     */
    private Vector audioClips = new Vector();

    /**
     * True from construction until dispose.
     */
    private boolean active;

    public AppletHost(URL codeBase, URL documentBase) {
        this.codeBase = codeBase;
        this.documentBase = documentBase;
        active = true;
    }

    public Applet getApplet(String name) {
        // The host knows only its own applet, so lookups by name find nothing.
        return null;
    }

    public Enumeration getApplets() {
        return Collections.enumeration(Collections.EMPTY_LIST);
    }

    public AudioClip getAudioClip(URL url) {
        AudioClip ac = Applet.newAudioClip(url);
        audioClips.add(ac);
        return ac;
    }

    void dispose() {
        // The host is marked inactive first. Then the clips stop, the tables are emptied and each
        // stored stream is closed before the stream table is cleared.
        active = false;
        // Stop all audio.
       for (int i=0; i<audioClips.size(); i++) {
           AudioClip ac = (AudioClip)audioClips.elementAt(i);
           ac.stop();
        }

        // Clear local containers.
       audioClips.clear();
       parameters.clear();

       // Close all streams.
       for (Iterator stri = getStreamKeys(); stri.hasNext();) {
           InputStream is = (InputStream)stri.next();
           try {
             is.close();
           }
           catch (Exception ex) { }
       }
       streams.clear();
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Iterator getStreamKeys() {
        // Despite its name, this iterates over the stream values, not over their keys.
        return streams.values().iterator();
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return (InputStream)streams.get(key);
    }

    public void showDocument(URL url) {
        BrowserControl.open(url.toString());
    }

    public void showDocument(URL url, String target) {
        // The target frame is ignored, and the URL opens the same way as the single-argument form.
        BrowserControl.open(url.toString());
    }

    public void showStatus(String status) {
        System.out.println(status);
    }

    /**
     * Resize requests from the applet have no effect, and the size comes from the hosting panel.
     */
    public void appletResize(int width, int height) {}

    public AppletContext getAppletContext() {
        return this;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public void addParameters(Map map) {
        // A null map is ignored. Later maps overwrite earlier entries whose keys match regardless
        // of case.
        if (map != null) parameters.putAll(map);
    }

    public String getParameter(String key) {
        synchronized (this) {
            if (parameters == null) return null;
            // Any value is returned through toString, and an absent key gives null.
            Object o = parameters.get(key);
            return (o != null ? o.toString() : null);
        }
    }

    public boolean isActive() {
        synchronized (this) {
            return active;
        }
    }


}
