/*
 * Console that shell actions read the typed last line from and write output to.
 */
package drarozo.plugins.shells;

public interface Terminal {

    public String getLastLine();

    void appendText(String message, boolean replaceLastLine);

    void appendText(String text);

    public void clearScreen();
}
