/*
 * Ant task that calls a static method, named by the class and method attributes, through
 * reflection and can store a String result in a property. After the if/unless checks, execute
 * tries three signatures in order: a File[] parameter, filled with every file from the nested
 * filesets; a single String parameter, given the argument attribute; and no parameters.
 */
package drarozo.ant;

import java.io.File;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;

/**
 * A task that calls a static method of any class in the classpath of the project
 */

public class InvokeMethodTask extends MatchingTask {

    /**
     * These signature arrays are built once during class initialisation.
     */
    private static final Class[] fileArgTypes = new Class[] {
        File[].class
    };

    /**
     * Each array is the parameter list passed to getDeclaredMethod for one of the signatures
     * tried.
     */
    private static final Class[] stringArgTypes = new Class[] {
        String.class
    };

    private String property;

    private String ifProperty;

    private String unlessProperty;

    private String className;

    private String methodName;

    private String argument;

    protected Vector filesets = new Vector();

    public void setProperty(final String property) {
        this.property = property;
    }

    public void setIf(final String prop) {
        ifProperty = prop;
    }

    public void setUnless(final String prop) {
        unlessProperty = prop;
    }

    public void setClass(final String clazz) {
        className = clazz;
    }

    public void setMethod(final String method) {
        methodName = method;
    }

    public void setArgument(final String arg) {
        argument = arg;
    }

    public void addFileset(final FileSet set) {
        filesets.addElement(set);
    }

    public void execute() {
        if (className == null) {
            throw new BuildException("A class name must be specified.");
        }
        if (methodName == null) {
            throw new BuildException("A method name must be specified.");
        }
        if (getProject() == null) {
            project = new Project();
            project.init();
        }
        // Empty if/unless names count as unset; otherwise the task runs only when the if property
        // exists and the unless property does not.
        if ((ifProperty != null) && (!ifProperty.equals("")))
            if (getProject().getProperty(ifProperty) == null) return;
        if ((unlessProperty != null) && (!unlessProperty.equals("")))
            if (getProject().getProperty(unlessProperty) != null) return;

        try {
            final Class clazz = Class.forName(className);
            Method method = null;
            Object ret = null;
            try {
                // getDeclaredMethod only sees methods declared by that class itself, not inherited
                // ones. A NoSuchMethodException moves on to the next signature; any other failure,
                // including an exception thrown by the invoked method, reaches the outer catch and
                // fails the build.
                method = clazz.getDeclaredMethod(methodName, fileArgTypes);
                ret = method.invoke(null, new Object[] {
                    collectFiles()
                });
            } catch (final NoSuchMethodException e1) {
                try {
                    method = clazz.getDeclaredMethod(methodName, stringArgTypes);
                    ret = method.invoke(null, argument);
                } catch (final NoSuchMethodException e2) {
                    // A null parameter list asks for the no-argument method, and the null argument
                    // array invokes it with no arguments.
                    method = clazz.getDeclaredMethod(methodName, null);
                    ret = method.invoke(null, null);
                }
            }

            if ((ret != null) && (ret instanceof String) && (property != null)) {
                getProject().setNewProperty(property, (String) ret);
            }
        } catch (final Exception e) {
            throw new BuildException("Unable to invoke the method.", e);
        }
        // setNewProperty never replaces a set property, so after a String result was stored this
        // has no effect; otherwise the property receives 0 formatted for the default locale.
        if (property != null) getProject().setNewProperty(property, NumberFormat.getInstance().format(0L));
    }

    /**
     * Files are listed per fileset in scanner order, each made absolute from its fileset's base
     * directory.
     */
    private File[] collectFiles() {
        final Vector result = new Vector();
        for (int i = 0; i < filesets.size(); i++) {
            final FileSet fs = (FileSet) filesets.elementAt(i);
            final DirectoryScanner ds = fs.getDirectoryScanner(getProject());
            final String[] f = ds.getIncludedFiles();
            for (int j = 0; j < f.length; j++) {
                final File file = new File(ds.getBasedir(), f[j]);
                result.addElement(file);
            }
        }
        return (File[]) result.toArray(new File[result.size()]);
    }
}
