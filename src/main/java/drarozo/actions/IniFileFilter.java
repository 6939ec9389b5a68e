/*
 * Filename filter that keeps only names ending in ".ini", matched case-sensitively.
 */
package drarozo.actions;

import java.io.File;
import java.io.FilenameFilter;

/**
* Accepts ini files.
*/

class IniFileFilter implements FilenameFilter {


    public boolean accept(File dir, String name) {

        boolean answer = false;

        if (name.endsWith(".ini")) {
            answer = true;
        }

        return answer;

    }
}
