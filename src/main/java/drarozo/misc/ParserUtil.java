package drarozo.misc;

import drarozo.model.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.provider.UriParser;

/**
 * Class for parsing and unparsing arguments.
 * @see java.util.StreamTokenizer
 */
public class ParserUtil {
    /*
     * Parse the arguments given as string and return the calculated Properties.
     */
    public static VectorProperties parseArguments(String argumentString) {
        // An empty result is returned for null or empty input.
        VectorProperties parsed = new VectorProperties();
        if (argumentString == null || argumentString.equals(""))
            return parsed;
        try {
          StringReader reader = new StringReader(argumentString);
          StreamTokenizer tokenizer = new StreamTokenizer(reader);
          tokenizer.resetSyntax();
          tokenizer.eolIsSignificant(true);
          // Every character from space to 255 counts as part of a word. Then '=' and ',' are made
          // separators, so "a=1,b=2" splits into the tokens a, 1, b, 2.
          tokenizer.wordChars(32,255);
          tokenizer.whitespaceChars('=','=');
          tokenizer.whitespaceChars(',',',');
          tokenizer.quoteChar('\'');
          tokenizer.quoteChar('\"');
          String arg, val;
          // Tokens are read in pairs, key then value. An odd final key gets the sval of EOF, which
          // is null, and setProperty then removes that key again.
          while (tokenizer.nextToken()!=tokenizer.TT_EOF) {
              arg=tokenizer.sval;
              tokenizer.nextToken();
              val=tokenizer.sval;
              parsed.setProperty(arg, val);
              // A LoadFile entry adds the key/value lines of the named file into the same result.
              // Read errors are printed and parsing goes on.
              if (arg.equalsIgnoreCase("LoadFile")) {
                  try {
                      File f = Resource.getFile(val);
                      FileInputStream in = new FileInputStream(f);
                      try {
                          parsed.load(in);
                      } finally {
                          in.close();
                      }
                  } catch (IOException io) {
                      io.printStackTrace();
                  }
              }
          }
          reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /*
      * Unparse a VectorProperty.
      * The unparsed string will contain all Properties separated by ",".
      */
    public static String unparseArguments(VectorProperties argumentsProperties) {
        StringBuffer unparsed = new StringBuffer();
        // keys() follows the insertion order of VectorProperties, so the output keeps the order of
        // the parsed input.
        Enumeration e = argumentsProperties.keys();

        String key;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            unparsed.append(key);
            unparsed.append("=");
            // Values are written without quoting, so a value containing ',' or '=' will not parse
            // back into the same pair.
            unparsed.append(argumentsProperties.getProperty(key));
            unparsed.append(",");
        }
        // cut last ","
        if (unparsed.length() > 0)
            unparsed.deleteCharAt(unparsed.length() - 1);
        return unparsed.toString();
    }

    /**
    * Parses a command line string into an array of command line
    * arguments using java.util.StreamTokenizer.
    */
    public static String[] parseCommandLine(String commandLine) {
      Vector parsedArgs = new Vector();
      try {
          StringReader reader = new StringReader(commandLine);
          // Same tokenizer setup as parseArguments, but space and tab separate tokens and single
          // or double quotes group words containing spaces.
          StreamTokenizer tokenizer = new StreamTokenizer(reader);
          tokenizer.resetSyntax();
          tokenizer.eolIsSignificant(true);
          tokenizer.wordChars(32,255);
          tokenizer.whitespaceChars(' ',' ');
          tokenizer.whitespaceChars('\t','\t');
          tokenizer.quoteChar('\'');
          tokenizer.quoteChar('\"');

          while (tokenizer.nextToken()!=tokenizer.TT_EOF) {
              parsedArgs.addElement(tokenizer.sval);
          }
          reader.close();
      } catch (IOException e) {
          e.printStackTrace();
      }
      return StringUtil.toStringArray(parsedArgs);
    }

    /**
     * Hides the password part of the URL.
     * E.g. user:password@localhost/tstask/dadtask.tar is changed to
     * user:***@localhost/tstask/dadtask.tar
     */
    public static String toVisibleURL(String url) {
        if (url == null)
            return null;
        
        // Without "://" there is no user-info section to mask, so the string is returned as is.
        int startInfo = url.indexOf("://");
        if (startInfo == -1)
            return url;

        int startPass = url.indexOf(':',startInfo+3);
        int endPass = url.indexOf('@');
        if (startPass != -1 && endPass != -1 && startPass < endPass)
            return url.substring(0,startPass) + ":***" + url.substring(endPass);
        else
            return url;
    }

    /**
     * Hides the password part of the URL.
     * E.g. user:password@localhost/tstask/dadtask.tar is changed to
     * user:***@localhost/tstask/dadtask.tar
     */
    public static String toVisibleURL(FileObject file) {
        if (file == null)
            return null;
        
        // The scheme is stripped, leaving for example "://u:p@h/". Searching from index 1 skips
        // the colon of "://".
        String rootUri=file.getName().getRootURI().substring(file.getName().getScheme().length());
        int startPass = rootUri.indexOf(':',1);
        int endPass = rootUri.indexOf('@');
        if (startPass != -1 && endPass != -1 && startPass < endPass)
            return file.getName().getScheme() + rootUri.substring(0,startPass) + ":***" + rootUri.substring(endPass)+file.getName().getPath().substring(1);
        else {
            // try to replicate the file and then simply returning the absolute path from the file
            if (file.getName().getScheme().equals("file")) {
                try {
                    return file.getFileSystem().replicateFile(file, Selectors.SELECT_SELF).getAbsolutePath();
                } catch (IOException nse) {
                    String path = file.getName().getURI().substring(8);
                    if (!System.getProperty("os.name").startsWith("Windows")) {
                        if (!path.startsWith("/")) {
                            path = "/"+path;
                        }
                    }
                    String np = path.replace('/', File.separatorChar)	;
                    try {
                        // Percent-escapes in the URI are decoded. If decoding fails, the undecoded
                        // path is returned.
                        return UriParser.decode(np);
                    } catch (IOException e) {
                        return np;
                    }
                }
            } else {
                return file.getName().getURI();
            }
        }
    }

    /**
     * Get the Properties from a
     * <code>URL</code> object. Currently the following components
     * of the
     * <code>URL</code> are supported:
     * <ul>
     *   <li>host
     *   <li>port
     *   <li>path
     *   <li>protocol
     *   <li>user information
     * </ul>
     * The entries in the returned <code>Properties</code> object
     * will be called as follows:
     * <CODE>host, port, remotedir, type, username, password</CODE>.
     * <CODE>port</CODE> will be put as a <code>String</code>, too. If the port
     * part is not set in the URL, <CODE>port</CODE> will be put with the
     * default port for the protocol of the URL.
     *
     */
    public static Properties parseURL(URL url) {

        Properties p = new Properties();
        // The port is always stored when a host is present. A URL without an explicit port gets
        // the protocol default, which URL reports as -1 when unknown.
        if (url.getHost() != null) {
            p.setProperty("host", url.getHost());
            if (url.getPort() != -1)
                p.setProperty("port", String.valueOf(url.getPort()));
            else
                p.setProperty("port", String.valueOf(url.getDefaultPort()));
        }

        p.setProperty("remotedir", url.getPath());
        p.setProperty("type", url.getProtocol());

        String uni = url.getUserInfo();
        if (uni != null) {
            // User info is split at the first ':' only, so a password may itself contain colons.
            int i = uni.indexOf(':');
            if(i != -1) {
                p.setProperty("username", uni.substring(0, i));
                p.setProperty("password", uni.substring(i+1));
            } else {
                p.setProperty("username", uni);
            }
        }

        return p;
    }
}
