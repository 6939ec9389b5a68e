/*
 * Keeps names ending in "themepack.zip", ignoring case because the name is lowercased first.
 */
package drarozo.actions;

import java.io.File;
import java.io.FilenameFilter;

/**
* Accepts theme pack archives.
*/

class ThemePackFileFilter implements FilenameFilter {


    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith("themepack.zip");
    }
}
