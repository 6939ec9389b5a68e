/*
 * Builds a tree of named nodes, each a Vector whose elements are strings or child nodes, addressed
 * by full names that join ancestor names with '>'. Each node keeps its parent's full name as a
 * string, and setName and setParent push updated names down the subtree. getVectorMapForFull walks
 * or creates the path to a node, addElement merges an equal child node instead of repeating it,
 * and for property-flagged nodes each "key=value" string also lands in a Properties table read by
 * getValue and getValueForFullName.
 */
package drarozo.misc;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Vector holding strings and nested VectorMaps as a tree.
 */
public class VectorMap extends Vector {

    /**
     * Full name of the enclosing node, not a reference to it; empty or null marks a root.
     */
    private String parent;
    private String name;
    public static final char separator = '>';
    /**
     * When true, added "key=value" strings are mirrored into properties, and nodes created by
     * getVectorMapForFull inherit the flag.
     */
    private boolean property;
    Properties properties = new Properties();

    public VectorMap(String name) {
        this(name, false);
    }

    public VectorMap(String name, boolean property) {
        this(name, "", property);
    }

    public VectorMap(String name, String parent) {
        this(name, parent, false);
    }

    public VectorMap(String name, String parent, boolean property) {
        this.name = name;
        this.parent = parent;
        this.property = property;
    }

    public String getName() {
        return name;
    }

    /**
     * Renaming changes this node's full name, so each direct child node is given the new one as
     * parent, which recurses down the subtree.
     */
    public void setName(String name) {
        this.name = name;
        // set parent for descendant elements
        for (int i = 0; i < size(); i++) {
            if (elementAt(i) instanceof VectorMap) {
                ((VectorMap) elementAt(i)).setParent(getFullName());
            }
        }
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
        // set parent for descendant elements
        for (int i = 0; i < size(); i++) {
            if (elementAt(i) instanceof VectorMap) {
                ((VectorMap) elementAt(i)).setParent(getFullName());
            }
        }
    }

    public boolean isProperty() {
        return property;
    }

    /**
     * Example: parent "cfg>db" and name "port" give "cfg>db>port"; a root just returns its name.
     */
    public String getFullName() {
        if (parent == null || parent.equals("")) {
            return name;
        } else {
            return parent + separator + name;
        }
    }

    /**
     *
     * @param fullname full node name
     * @return corresponding Node
     */
    public VectorMap getVectorMapForFull(String fullname) {
        if (fullname.equals("")) {
            return this;
        } else {
            if (fullname.indexOf(separator) == -1) {
                VectorMap baby = getVectorMapFor(fullname);
                if (baby == null) {
                    // A missing child is created with this node's full name as parent and this
                    // node's property flag, so lookups build the path as they go.
                    baby = new VectorMap(fullname, getFullName(), property);
                    addElement(baby);
                }
                return baby;
            } else {
                // For "a>b>c" the first segment "a" is resolved or created by the single-segment
                // branch, then the rest "b>c" is resolved inside that child.
                String newChild = fullname.substring(0, fullname.indexOf(separator));
                VectorMap baby = getVectorMapForFull(newChild);
                if (!containsElement(baby)) {
                    addElement(baby);
                }
                return baby.getVectorMapForFull(fullname.substring(fullname.indexOf(separator) + 1));
            }
        }
    }

    public VectorMap getVectorMapFor(String childName) {
        for (int i = 0; i < size(); i++) {
            Object element = elementAt(i);
            if (element instanceof VectorMap && ((VectorMap) element).getName().equals(childName)) {
                return (VectorMap) element;
            }
        }
        return null;
    }

    public void printContent() {
        System.out.println("Name: " + getFullName());
        for (int i = 0; i < size(); i++) {
            if (elementAt(i) instanceof String) {
                System.out.print(elementAt(i) + " ");
            } else {
                ((VectorMap) elementAt(i)).printContent();
            }
        }
    }

    public String toString() {
        return getName();
    }

    public boolean add(Object elem) {
        addElement(elem);
        return true;
    }

    /**
     * If object is a VectorMap already contained in this list then its
     * elements are added to the corresponding node in the list.
     * For a properties map, key=value strings are also stored as properties.
     * @param obj Object
     */
    public void addElement(Object obj) {
        // Vector.contains uses equals, so an incoming node matches only one with the same name and
        // contents; its elements are then re-added, one by one, to the child found by that name
        // instead of inserting the node again.
        if (obj instanceof VectorMap && containsElement(obj)) {
            VectorMap otherTree = (VectorMap) obj;
            VectorMap tree = getVectorMapFor(otherTree.getName());

            for (Enumeration e = otherTree.elements(); e.hasMoreElements();) {
                tree.addElement(e.nextElement());
            }
        } else {
            super.addElement(obj);
        }
        // Only the first '=' splits, so "url=a=b" stores key "url" with value "a=b"; strings
        // without '=' stay list entries only.
        if (property && obj instanceof String) {
            String key = (String) obj;
            int pos = key.indexOf('=');
            if (pos != -1) {
                properties.setProperty(key.substring(0, pos), key.substring(pos + 1));
            }
        }
    }

    /**
     *
     * @param obj Object
     * @return true if object already exists else false
     */
    public boolean containsElement(Object obj) {
        return super.contains(obj);
    }

    public boolean removeElement(Object obj) {
        boolean removed = super.removeElement(obj);
        // The property entry goes only if the string was actually removed and holds an '='.
        if (removed && property && obj instanceof String) {
            String key = (String) obj;
            int pos = key.indexOf('=');
            if (pos != -1) {
                properties.remove(key.substring(0, pos));
            }
        }
        return removed;
    }

    /**
     * Child nodes are cleared first so the whole subtree, including their property tables, is
     * emptied before this list drops them.
     */
    public void clear() {
        for (int i = 0; i < size(); i++) {
            if (elementAt(i) instanceof VectorMap) {
                ((VectorMap) elementAt(i)).clear();
            }
        }
        properties.clear();
        super.clear();
    }

    /**
     * Leading segments name child nodes and the last segment is a key in that node's properties,
     * so "db>port" reads child "db"'s "port" value; a missing child gives null.
     */
    public String getValueForFullName(String fullname) {
        int pos = fullname.indexOf(separator);
        if (pos == -1) {
            return getValue(fullname);
        } else {
            VectorMap tree = getVectorMapFor(fullname.substring(0, pos));
            if (tree == null) {
                return null;
            }
            return tree.getValueForFullName(fullname.substring(pos + 1));
        }
    }

    /**
     * Get all keys (fullnames) below this tree
     * @return all keys below this tree
     */
    public Vector getAllKeys() {
        // Strings become this node's full name, '>' and the part before any '=', so node "db"
        // holding "port=5432" and "debug" yields "db>port" and "db>debug"; child nodes add their
        // own keys recursively.
        Vector keys = new Vector();
        for (Enumeration e = elements(); e.hasMoreElements();) {
            Object obj = e.nextElement();
            if (obj instanceof VectorMap) {
                keys.addAll(((VectorMap) obj).getAllKeys());
            } else {
                String str = (String) obj;
                int pos = str.indexOf('=');
                if (pos != -1) {
                    keys.addElement(getFullName() + separator + str.substring(0, pos));
                } else {
                    keys.addElement(getFullName() + separator + str);
                }
            }
        }
        return keys;
    }

    public String getValue(String key) {
        return properties.getProperty(key);
    }

    public Enumeration keys() {
        return properties.keys();
    }

    public Collection values() {
        return properties.values();
    }

    /**
     * Two VectorMaps are equal when their names and contents are equal
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        // Equality needs both equal Vector contents and the same name; hashCode combines the same
        // two parts.
        if (obj instanceof VectorMap) {
            return super.equals(obj) && ((VectorMap) obj).getName().equals(name);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return super.hashCode() + name.hashCode();
    }
}
