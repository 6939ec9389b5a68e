/*
 * Filename filter that keeps only names ending in ".xml", matched case-sensitively.
 */
package drarozo.actions;

import java.io.File;
import java.io.FilenameFilter;

/**
* Accepts XML files.
*/

class XmlFileFilter implements FilenameFilter {


    public boolean accept(File dir, String name) {

        return name.endsWith(".xml");
    }
}
