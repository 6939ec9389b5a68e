package drarozo.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies named resources from a base URL into a folder. A file that is already there is kept,
 * so what the program saved in it is not overwritten.
 */
public class ResourceCopier {

    public static void copy(String[] names, URL base, File folder) throws IOException {
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            // An existing file is never replaced, even when the resource has changed since.
            if (file.exists())
                continue;
            // Creates the subfolders of names such as "img/a.gif".
            file.getParentFile().mkdirs();
            // Names are resolved as relative URLs, so a base not ending in '/' loses its last path
            // segment.
            InputStream in = new URL(base, names[i]).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;)
                out.write(buffer, 0, n);
            in.close();
            out.close();
        }
    }
}
