package drarozo.model;

import drarozo.misc.VectorProperties;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * The settings of a settings file, the command line arguments ("-Name value" pairs, which
 * override the settings), the strings of the string bundle and the icons of the program.
 * Files are read from the working folder, else from the class path.
 */
public class Resource {

    /** True when the program runs inside an applet. */
    private static boolean embedded = false;

    private VectorProperties properties = new VectorProperties();
    private String bundleName;
    private Class resourceClass;

    public Resource(String settingFile, String bundleName, String[] args, Class resourceClass) {
        // ResourceBundle.getBundle takes a dotted base name, so "res/strings" becomes
        // "res.strings".
        this.bundleName = bundleName.replace('/', '.');
        this.resourceClass = resourceClass;
        loadSettings(settingFile, args);
        // A settings file may name another one, the setup saved last, which is read instead.
        String other = properties.getParam("SettingFile");
        // The saved setup is read only when it is named, is not the file just read, and exists in
        // the working folder; a copy only on the class path is not used. Reading it replaces every
        // setting, and the arguments are applied again.
        if (!other.equals("") && !(other + ".ini").equals(settingFile) && getFile(other + ".ini").exists())
            loadSettings(other + ".ini", args);
    }

    /**
     * Replace the settings by those of the given file; the arguments, when given, override them.
     */
    public void loadSettings(String settingFile, String[] args) {
        // Cleared first, so keys of a file read before do not survive into the new settings.
        properties.clear();
        try {
            InputStream in = getStream(settingFile);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            // A missing file leaves the settings empty, but the arguments below are still applied.
            System.err.println("No settings read from " + settingFile + ": " + e.getMessage());
        }
        // A name is taken only when its value does not start with '-', and a last argument without
        // a value is ignored. "-Locale de -Debug -X y" gives Locale=de and X=y.
        for (int i = 0; args != null && i + 1 < args.length; i++) {
            if (args[i].startsWith("-") && !args[i + 1].startsWith("-"))
                properties.setProperty(args[i].substring(1), args[++i]);
        }
    }

    public VectorProperties getProperties() {
        return properties;
    }

    /**
     * A string of the bundle; a missing key gives the key itself.
     */
    public String getString(String key) {
        try {
            return getBundle().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * The mnemonic given in the bundle as "mnemonic.NAME", or ' ' for none.
     */
    public char getMnemonic(String name) {
        String mnemonic = getString("mnemonic." + name);
        // getString gives back the key when it is missing, so an equal result means there is no
        // mnemonic.
        if (mnemonic.equals("mnemonic." + name) || mnemonic.length() == 0)
            return ' ';
        return mnemonic.charAt(0);
    }

    private ResourceBundle getBundle() {
        // The locale is read on every call, so a changed Locale setting takes effect without a new
        // Resource.
        String locale = properties.getParam("Locale");
        if (locale.equals(""))
            return ResourceBundle.getBundle(bundleName, Locale.getDefault(), resourceClass.getClassLoader());
        // "de_CH" gives language de and country CH, "de" gives an empty country, and any further
        // parts are ignored.
        String[] parts = locale.split("_");
        return ResourceBundle.getBundle(bundleName,
            new Locale(parts[0], parts.length > 1 ? parts[1] : ""), resourceClass.getClassLoader());
    }

    /**
     * An icon of the program, or null when there is none.
     */
    public ImageIcon getImageIcon(String name) {
        return getIcon(name, resourceClass);
    }

    /**
     * A file of the working folder, else the copy on the class path.
     */
    public InputStream getStream(String name) throws IOException {
        InputStream in = getResourceStream(name);
        if (in == null)
            throw new FileNotFoundException(name);
        return in;
    }

    /**
     * Like getStream, but null when the file is nowhere.
     */
    public InputStream getResourceStream(String name) {
        try {
            File file = getFile(name);
            // Only a regular file counts; a folder of the same name falls through to the class
            // path.
            if (file.isFile())
                return new FileInputStream(file);
        } catch (IOException e) {
            // A file that is there but cannot be opened gives null without trying the class path.
            return null;
        }
        // Class path names always use '/', so "img\a.gif" from a Windows path becomes "img/a.gif".
        return resourceClass.getClassLoader().getResourceAsStream(name.replace(File.separatorChar, '/'));
    }

    /**
     * A file of the working folder: relative names are resolved against user.dir.
     */
    public static File getFile(String name) {
        File file = new File(name);
        return file.isAbsolute() ? file : new File(System.getProperty("user.dir"), name);
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public static void setEmbedded(boolean inApplet) {
        embedded = inApplet;
    }

    /**
     * The value that follows the given name on the command line, or null.
     */
    public static String getArgument(String[] args, String name) {
        for (int i = 0; args != null && i + 1 < args.length; i++) {
            // The name is matched without regard to case and must include its dash. The next
            // element is returned even when it is itself a flag. The last element never matches,
            // for lack of a value.
            if (args[i].equalsIgnoreCase(name))
                return args[i + 1];
        }
        return null;
    }

    /**
     * True when the flag is on the command line.
     */
    public static boolean hasArgument(String[] args, String flag) {
        for (int i = 0; args != null && i < args.length; i++) {
            if (args[i].equalsIgnoreCase(flag))
                return true;
        }
        return false;
    }

    /**
     * The named parameters of the applet as a command line of "-Name value" pairs.
     */
    public static String[] getAppletArguments(Applet applet, String[] names) {
        Vector args = new Vector();
        for (int i = 0; i < names.length; i++) {
            String value = applet.getParameter(names[i]);
            // Only the parameters the applet has are added; the result is in the form loadSettings
            // reads.
            if (value != null) {
                args.addElement("-" + names[i]);
                args.addElement(value);
            }
        }
        return (String[]) args.toArray(new String[args.size()]);
    }

    /**
     * An icon from the resources beside the class, or null when there is none.
     */
    public static ImageIcon getIcon(String name, Class resourceClass) {
        // Class.getResource resolves a relative name against the class's package, and a name
        // starting with '/' against the class path root.
        URL url = resourceClass.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }
}
