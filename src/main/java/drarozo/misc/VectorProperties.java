package drarozo.misc;

import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is like a Properties object which keeps the
 * keys in sequence.

 * This class is similar to <CODE>java.util.Properties</CODE>.
 * The main difference is that this class keeps an internal ordered
 * list of keys. Used properties files thus can be read and stored as
 * they are written in the file.
 * <p>
 * This class returns already saved properties when loading a file. This is
 * useful if the properties stored in the memory maybe changed from outside.
 *
 * @see java.util.Properties
 */

public class VectorProperties extends Hashtable {

    /** Elements in their correct sequence */
    protected Vector orderedKeys;

    /**
     * This PropertyChangeSupport will be used to send events whenever a
     * property is changed.
     */

    public PropertyChangeSupport propSupport;

    /** Creates a new properties object */
    public VectorProperties() {
        // orderedKeys holds property keys and also raw lines such as comments, in file order. The
        // hashtable holds only real pairs.
        super(1, 3.0f);
        orderedKeys = new Vector(1, 3);
        propSupport = new PropertyChangeSupport(this);
    }

    /**
     * Changes a property.
     * If the property is <CODE>null</CODE>, keys and value are removed from
     * the properties.
     * @param key Some key.
     * @param value Some property associated with the key.
     * @return The old value. <CODE>null</CODE> if the value is null.
     */
    public Object setProperty(String key, String value) {
        // A key is appended to the order only when it is new. Updating an existing key keeps its
        // position.
        if (getProperty(key) == null && value != null)
            orderedKeys.addElement(key);

        if(value == null) {
            orderedKeys.remove(key);
            remove(key);
            return null;
        }
        else {
            return super.put(key, value);
        }
    }

    /**
     * Behaves like setProperty, but uses index as the index for the value.
     */
    public Object setPropertyAt(String key, String value, int index) {
        if (getProperty(key) != null) {
            if (orderedKeys.indexOf(key) < index)
                index--;
            orderedKeys.remove(key);
        }
        orderedKeys.insertElementAt(key, index);
        return super.put(key, value);
    }

    /**
     * Returns a property
     * @param key Name of a property
     * @return Value associated with key
     */
    public String getProperty(String key) {
        return (String) super.get(key);
    }

    /**
     * Accepts a new comment which will be stored at the end of the file.
     */
    public void addComment(String comment) {
        // The comment is stored as an ordered entry with no value. store writes it as is, but
        // toString shows it as "comment=null".
        orderedKeys.addElement(comment);
    }

    /**
     * Load a properties file.
     * Used keys will be stored in the same ordering as they are in the file.
     * I/O errors are rethrown unchanged.
     */
    public void load(InputStream in) {
        try {
            // Loading replaces the order list with the file's lines, while the existing hashtable
            // entries stay. Keys that are not in the file remain readable but are no longer
            // written by store.
            orderedKeys = new Vector();
            String key = null;
            BufferedReader r = new BufferedReader(
            new InputStreamReader(in));
            String line = r.readLine();
            int i;

            while(line != null) {
                i = line.indexOf("=");
                // Comment lines and lines without '=' are kept verbatim in the order so store can
                // reproduce them.
                if(line.startsWith("#") || i == -1) {
                    orderedKeys.addElement(line);
                }
                else {
                    key = line.substring(0, i);
                    put(key, line.substring(i + 1, line.length()));
                    orderedKeys.addElement(key);
                }
                line = r.readLine();
            }
            r.close();
        }
        catch (Throwable e) {
            // Any IO or other error is rethrown unchanged, even though the method declares no
            // checked exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Store the properties to a file.
     * @param out Stream the properties are written to.
     * @param header A header to be stored in the file
     */
    public void store(OutputStream out, String header) throws IOException {
        BufferedWriter w = new BufferedWriter(
                new OutputStreamWriter(out));
        // write(null) throws a NullPointerException, so header must not be null.
        w.write(header);
        if (header != null && !header.equals("")) {
            w.newLine();
        }
        String key;
        for(Enumeration i = orderedKeys.elements(); i.hasMoreElements();) {
            key = (String) i.nextElement();
            if(key.startsWith("#")) {
              w.write(key);
            }
            else {
                String value = getProperty(key);
                if (value!=null) {
                    w.write(key + "=" + value);
                }
                else {
                    w.write(key);
                }
            }
            w.newLine();
        }
        w.close();
    }

    /**
     * Clear the Hashtable.
     */
    public void clear() {
        super.clear();
        orderedKeys = new Vector();
    }

    /**
     * Remove the property associated with key.
     */
    public Object remove(Object key) {
        String k = (String)key;
        if (getProperty(k) != null)
            orderedKeys.removeElement(k);
        return super.remove(key);
    }

    /**
     * Return all keys stored in the Properties.
     */
    public Enumeration keys() {
        // Only the ordered entries are enumerated, comment lines included. Hashtable entries added
        // through put alone, not via setProperty or load, are left out.
        return orderedKeys.elements();
    }

    /**
     * Returns the ParamMap at the node paramname
     *
     * @param paramName The name for which the subtree will be returned.
     * @param indexed If true the vector will contain subvectors not
     * strings.
     */
    public VectorMap getParamMap(String paramName, boolean indexed) {
        return getParamMap(paramName, indexed, false);
    }

    /**
     * Returns the ParamMap at the node paramname
     *
     * @param paramName The name for which the subtree will be returned.
     * @param indexed If true the vector will contain subvectors not
     * strings.
     */
    public VectorMap getParamMap(String paramName, boolean indexed, boolean makeProperties) {
        String prefix = "";
        String prefixName = paramName;
        int index = paramName.lastIndexOf(VectorMap.separator);
        if (index != -1) {
            prefix = paramName.substring(0,index);
            prefixName = paramName.substring(index+1);
        }
        VectorMap map = new VectorMap(prefixName, prefix, makeProperties);
        // if not indexed search below paramName for key=value
        if (!indexed) {
            // split the comma separated value and add each entry or its subtree
            if ((getParam(paramName) != null) && (!getParam(paramName).equals(""))) {
                for (Enumeration i = StringUtil.splitToVector(getParam(paramName), ",").elements(); i.hasMoreElements(); ) {
                    String key = (String) i.nextElement();
                    String subkey = paramName+VectorMap.separator+key;
                    if (getProperty(subkey) == null) {
                        map.addElement(key);
                    }
                    else {
                        map.addElement(getParamMap(subkey, indexed, makeProperties));
                    }
                }
            }
        }
        // if indexed just add tree for each child
        else {
            for (Enumeration i = getKeys(paramName); i.hasMoreElements(); ) {
                String key = getProperty((String)i.nextElement());
                String subkey = paramName + VectorMap.separator + key;
                if (containsKey(subkey+VectorMap.separator+"0")) {
                    map.addElement(getParamMap(subkey, indexed, makeProperties));
                } else  {
                    map.addElement(key);
                }
            }
        }
        return map;
    }

    /**
     * Get all keys which start with prefix
     * @param prefix Prefix which all keys have
     */
    public Enumeration getKeys(String prefix) {
        Vector v = new Vector();
        for (Enumeration i = keys();i.hasMoreElements();) {
            String key = (String)i.nextElement();
            // Matches direct children only: the last separator must come right after the prefix,
            // so "a>1" matches prefix "a" but "a>1>0" does not.
            if (key.startsWith(prefix) && key.lastIndexOf(VectorMap.separator)==prefix.length()) {
                v.addElement(key);
            }
        }
        return v.elements();
    }

    /**
     * Returns the property associated with paramName.
     *
     * @param paramName The name for which the value will be returned.
     */
    public String getParam(String paramName) {
        if (paramName != null && getProperty(paramName) != null)
            return getProperty(paramName);
        else
            return "";
    }

    /**
     * Adds parameter to the list.
     */
    public void setParam(String key, String value) {
        String oldValue = getParam(key);
        setProperty(key, value);
        propSupport.firePropertyChange(key, oldValue, value);
    }

    /**
     * Adds to properties including childs
     */
    public void setParamMap(VectorMap map, boolean indexed) {
        VectorMap oldMap = getParamMap(map.getFullName(), indexed);
        String key = map.getFullName();
        int index;
        if (indexed)
            index = indexOf(map.getFullName() + VectorMap.separator + "0");
        else
            index = indexOf(map.getFullName());

        // if not yet included
        if (index == -1) {
            index = orderedKeys.size();
        }

        // remove all secondary child keys
        for (int i = orderedKeys.size()-1; i>= 0; i--) {
            String childKey = (String) orderedKeys.elementAt(i);
            if (childKey.startsWith(map.getFullName()+VectorMap.separator)) {
                remove(childKey);
            }
        }
        // The insertion index is found before old children are removed. Removing earlier keys can
        // shift the real position, so it is a best effort, kept within the list.
        index = Math.min(index, orderedKeys.size());
        storeMap(map, indexed, index);
        propSupport.firePropertyChange(key, oldMap, map);
    }

    private void storeMap(VectorMap map, boolean indexed, int index) {
        String key = map.getFullName();
        // if not indexed
        if (!indexed)
            setPropertyAt(key, StringUtil.join(map, ","), index++);

        // add children at same level
        for(int j = 0; j < map.size(); j++) {
            Object obj = map.elementAt(j);
            if (obj instanceof VectorMap) {
                VectorMap child = (VectorMap)obj;
                if (indexed)
                    setPropertyAt(key + VectorMap.separator + j, child.getName(), index++);
                // add childs at same level
                storeMap(child, indexed, index);
            } else {
                if (indexed)
                    setPropertyAt(key + VectorMap.separator + j, (String) obj, index++);
            }
        }
        // add childs at next level
        for(int i = map.size() - 1; i >= 0; i--) {
            Object obj = map.elementAt(i);
            if (obj instanceof VectorMap) {
                VectorMap child = (VectorMap)obj;
                storeMap(child, indexed, index);
            }
        }
    }

    /**
     * Return the property change support object.
     * @return ...
     */
    public PropertyChangeSupport getPropSupport() {
        return propSupport;
    }

    /**
     * Overrides the clone method of Hashtable.
     * <code>orderedKeys</code> will also be copied.
     * @return A clone of this object.
     */
    public Object clone() {
        VectorProperties cloned = (VectorProperties)super.clone();
        // The order vector is copied so that changes to the clone do not change this object's key
        // order. propSupport stays shared with the original.
        cloned.orderedKeys = (Vector)orderedKeys.clone();
        return cloned;
    }

    /**
     * The index of key.
     * @param key Some key.
     * @return The index of key. -1, if not found.
     */
    public int indexOf(String key) {
        return orderedKeys.indexOf(key);
    }

    /** return the element at index */
    public String getElementAt(int index) {
        String value = getProperty((String)orderedKeys.elementAt(index));
        if (value == null)
            return "";
        else
            return value;
    }

    //////////////////////////////////////////////////////////////////////
    // Implementation of Object
    //////////////////////////////////////////////////////////////////////

    /**
     * Create String like
     * <a><code>nam1=val1,nam2=val2,....</code></a>
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        String current;
        for(Enumeration i = orderedKeys.elements(); i.hasMoreElements();) {
            current = (String) i.nextElement();
            // Comment entries print as "text=null" because they have no value.
            s.append (","+current+"="+getProperty(current));
        }
        if(s.length()>0)
            s.deleteCharAt(0);
        return s.toString();
    }

    /** Rethrows the given throwable without declaring checked exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
