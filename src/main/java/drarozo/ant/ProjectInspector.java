/*
 * Walks the targets an Ant target depends on and calls, reads every task's attributes, and lists
 * the ${...} property references that are neither set by a property-defining task nor already
 * known. The constructor fills the known list and runs the walk, so getReferencedProperties is
 * ready once it returns. Static helpers parse a build file, copied to a local file through its VFS
 * file system, to read its default target, its sorted target names or its target table.
 */
package drarozo.ant;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.RuntimeConfigurable;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

/**
 * This class inspects the properties of an Ant project.
 */

public class ProjectInspector {

    private Project project;

    /**
     * Maps a task's element name to the attribute that names the property it sets; it is static,
     * so registrations are shared by all inspectors, and each name maps to one attribute, a later
     * registration replacing the earlier one.
     */
    private static Properties taskPropertyAttributes = new Properties();

    /**
     * Property names from ${...} references that no other list accounted for when they were seen,
     * without duplicates.
     */
    private Vector referencedProperties = new Vector();

    /**
     * Values of the property-defining attributes, that is the names of properties the inspected
     * tasks set.
     */
    private Vector propertyValues = new Vector();

    private Vector knownProperties = new Vector();

    /**
     * Inspects the specified project
     */

    public ProjectInspector(final Project project, final String target) {
        this.project = project;

        registerDefaultAttributes();
        // Names treated as defined even though no task in the build file sets them; all system
        // property keys are added too.
        final String[] commanderProperties = {
            "extracted.source.dir",
            "selected.files",
            "source.dir",
            "source.filename",
            "source.url",
            "destination.dir",
            "destination.filename",
            "destination.url",
            "parent.source.dir",
            "parent.source.filename",
            "parent.source.url",
            "parent.destination.dir",
            "parent.destination.filename",
            "parent.destination.url",
            "source.path",
            "destination.path",
            "ant.home",
            "ant.file",
            "basedir",
            "ant.project.name",
            "ant.java.version",
            "DSTAMP",
            "TSTAMP"
        };
        for (int j = 0; j < commanderProperties.length; j++) {
            knownProperties.addElement(commanderProperties[j]);
        }
        knownProperties.addAll(System.getProperties().keySet());
        collectTarget(target);
    }

    public void registerDefaultAttributes() {
        registerTaskAttribute("property", "name");
        registerTaskAttribute("input", "addproperty");
        registerTaskAttribute("inputfield", "property");
        registerTaskAttribute("available", "property");
        registerTaskAttribute("basename", "property");
        registerTaskAttribute("checksum", "property");
        registerTaskAttribute("condition", "property");
        registerTaskAttribute("dirname", "property");
        registerTaskAttribute("condition", "property");
        registerTaskAttribute("exec", "outputproperty");
        registerTaskAttribute("java", "outputproperty");
        registerTaskAttribute("loadfile", "property");
        registerTaskAttribute("tempfile", "property");
        registerTaskAttribute("format", "property");
        registerTaskAttribute("uptodate", "property");
        registerTaskAttribute("invokemethod", "property");
        registerTaskAttribute("getsize", "property");
    }

    public void registerTaskAttribute(final String task, final String attr) {
        taskPropertyAttributes.setProperty(task, attr);
    }

    public void collectTarget(final String target) {
        try {
            // Dependencies are walked before the target's own tasks, in declaration order; any
            // failure, such as an unknown target name leaving t null, is only printed, and
            // whatever was collected so far stays.
            final Target t = (Target) project.getTargets().get(target);

            for (final Enumeration e = t.getDependencies(); e.hasMoreElements(); /* nop */) {
                collectTarget((String) e.nextElement());
            }

            final Task[] tasks = t.getTasks();
            for (int i = 0; i < tasks.length; i++) {
                collectFromConfigurable(tasks[i].getRuntimeConfigurableWrapper());
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    public void collectFromConfigurable(final RuntimeConfigurable rc) {
        final Hashtable attrs = rc.getAttributeMap();
        final String tag = rc.getElementTag();
        // An antcall is followed into its target, so properties set or referenced there are
        // included.
        if (tag.equals("antcall")) {
            final String target = (String) (rc.getAttributeMap().get("target"));
            collectTarget(target);
        }

        final String field = taskPropertyAttributes.getProperty(tag);
        if (field != null) {
            propertyValues.addElement(rc.getAttributeMap().get(field));
        }
        // Children are visited before this element's own attributes are scanned, so a property set
        // by a nested element counts as defined here; a property set only by a later task does
        // not, and is reported if referenced earlier.
        for (final Enumeration e = rc.getChildren(); e.hasMoreElements(); /* nop */) {
            collectFromConfigurable((RuntimeConfigurable) e.nextElement());
        }

        for (final Enumeration e = attrs.elements(); e.hasMoreElements(); /* nop */) {
            final String value = (String) e.nextElement();
            // For "${a}/${b}" the loop yields a then b; an opening ${ without a closing brace ends
            // the scan of that value.
            int start = value.indexOf("${");
            while (start != -1) {
                final int end = value.indexOf("}", start);
                if (end == -1) break;
                final String property = value.substring(start + 2, end);
                if (!referencedProperties.contains(property) && !propertyValues.contains(property)
                        && !knownProperties.contains(property)) {
                    referencedProperties.addElement(property);
                }
                start = value.indexOf("${", end);
            }
        }
    }

    public Vector getReferencedProperties() {
        return referencedProperties;
    }

    public static String getDefaultTarget(final FileObject file) {
        String target = null;
        try {
            final Project pr = new Project();
            pr.init();
            // ProjectHelper parses a java.io.File, so the file is replicated to local storage
            // first; any failure gives null.
            ProjectHelper.configureProject(pr, file.getFileSystem().replicateFile(file, Selectors.SELECT_SELF));
            target = pr.getDefaultTarget();
        } catch (final Throwable e) { /* ignore */
        }
        return target;
    }

    public static String[] getTargetNames(final FileObject file) {
        try {
            final Project pr = new Project();
            pr.init();
            final File f = file.getFileSystem().replicateFile(file, Selectors.SELECT_SELF);
            ProjectHelper.configureProject(pr, f);
            final Hashtable targets = pr.getTargets();
            // The TreeSet sorts names alphabetically. Names starting with "-", and the empty name
            // of Ant's implicit top-level target, are left out of the list.
            Set s = new TreeSet(targets.keySet());
            final Vector v = new Vector(s.size());
            for (final Iterator i = s.iterator(); i.hasNext(); /* nop */) {
                final String targetName = (String) i.next();
                if (!targetName.startsWith("-") && !targetName.equals("")) {
                    v.add(targetName);
                }
            }
            return (String[]) v.toArray(new String[v.size()]);
        } catch (final Throwable e) {
            // Any failure in reading or parsing gives an empty list rather than an exception.
            return new String[0];
        }
    }

    public static Hashtable getTargets(final FileObject file) {
        try {
            final Project pr = new Project();
            pr.init();
            final File f = file.getFileSystem().replicateFile(file, Selectors.SELECT_SELF);
            ProjectHelper.configureProject(pr, f);
            return pr.getTargets();
        } catch (final Throwable e) {
            // As above, a failure returns an empty table.
            return new Hashtable();
        }
    }
}
