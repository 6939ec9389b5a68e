/*
 * Swing file-chooser filter that shows directories plus files whose names end with a given
 * extension.
 */
package drarozo.actions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//+----------------------------------------------------------------------------
/**

* Accepts directories and files with the given extension.

*/

//+----------------------------------------------------------------------------




class ExtensionFileFilter extends FileFilter {


    String extension;


    public ExtensionFileFilter(String extension) {

        this.extension = extension;

    }


    public boolean accept(File f) {

        // The name match is literal and case-sensitive.
        return f.getName().endsWith(extension) || f.isDirectory();

    }


    public String getDescription() {

        // Drops the extension's first character, so ".ini" gives "ini files (*.ini)".
        return extension.substring(1) + " files (*" + extension + ")";

    }


}
