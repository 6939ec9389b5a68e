/*
 * Sets up the panel's applet from the first APPLET element of an HTML page, using the Swing parser
 * callbacks. The APPLET start tag gives the code base, the archives, the preferred size and the
 * class name. Each PARAM seen before the APPLET end tag is stored in the panel's parameter map.
 * The end tag then either starts the applet or adds a prompt label.
 */
package drarozo.plugins.generic;

import drarozo.misc.StringUtil;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class AppletTagParser extends HTMLEditorKit.ParserCallback {

    /**
     * Set by the first APPLET end tag, after which every callback returns at once, so any later
     * applet on the page is ignored.
     */
    boolean finished = false;

    private final AppletPanel panel;

    AppletTagParser(AppletPanel panel) {
        this.panel = panel;
    }

    public void handleStartTag(HTML.Tag tag,
                               MutableAttributeSet attrSet, int pos) {
        if (finished) return;

        if (tag.equals(HTML.Tag.APPLET)) {
            String codebase = (String) attrSet.getAttribute(HTML.Attribute.CODEBASE);
            String archiveS = (String) attrSet.getAttribute(HTML.Attribute.ARCHIVE);
            String[] archive = null;
            // Separators are tried in the order ", ", then ",", then " ", so "a.jar, b.jar" splits
            // on ", " into a.jar and b.jar with no leading spaces. A value matching none of them
            // is taken as one archive.
            if (archiveS!=null && !archiveS.trim().equals("")) { //$NON-NLS-1$
                if (archiveS.toLowerCase().indexOf(".jar, ") !=-1) { //$NON-NLS-1$
                    archive = StringUtil.split(archiveS, ", "); //$NON-NLS-1$
                } else if (archiveS.toLowerCase().indexOf(".jar,")!=-1) { //$NON-NLS-1$
                    archive = StringUtil.split(archiveS, ","); //$NON-NLS-1$
                } else if (archiveS.toLowerCase().indexOf(".jar ")!=-1) { //$NON-NLS-1$
                    archive = StringUtil.split(archiveS, " "); //$NON-NLS-1$
                } else {
                    archive = new String[1];
                    archive[0] = archiveS;
                }
            }
            try {
                // If the code base setup fails, the error is printed and the tag is still read for
                // its size and class.
                panel.initCodeBaseFromTag(codebase, archive);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String width = (String) attrSet.getAttribute(HTML.Attribute.WIDTH);
            String height = (String) attrSet.getAttribute(HTML.Attribute.HEIGHT);

            // Adds 15 pixels to the width and 30 to the height, so a 200x100 applet asks for
            // 215x130. Without a width and height in pixels it gets the size of an applet that no
            // page sizes.
            try {
                panel.setPreferredSize(new Dimension(Integer.parseInt(width)+15,Integer.parseInt(height)+30));
            } catch (NumberFormatException e) { panel.setPreferredSize(new Dimension(640, 640)); }

             String code = (String) attrSet.getAttribute(HTML.Attribute.CODE);
             if (code != null) code = code.trim();
            // A trailing ".class" is cut off, so Foo.class becomes Foo. A missing code attribute
            // is passed on as null.
            if (code != null && code.endsWith(".class")) { //$NON-NLS-1$
                panel.initApplet(code.substring(0, code.length() - 6));
            } else {
                panel.initApplet(code);
            }
        }
    }

    public void handleEndTag(HTML.Tag t,int pos) {
        if (finished) return;

        if (t.equals(HTML.Tag.APPLET)) {

            finished = true;
            // With START_ON_FOCUS set and the panel not focused, only a prompt label is added and
            // the applet is not started here.
            if (panel.getPlugIn().getBoolParam(AppletPanel.START_ON_FOCUS)&&!panel.isFocused()) {
                panel.add(new JLabel("Click here to start the applet.")); //$NON-NLS-1$
            } else {
                panel.startApplet();
            }

        }
    }

    public void handleSimpleTag(HTML.Tag tag,
                                MutableAttributeSet attrSet, int pos) {
        if (finished) return;

        if (tag.equals(HTML.Tag.PARAM)) {
            String name = (String) attrSet.getAttribute(HTML.Attribute.NAME);
            String value = (String) attrSet.getAttribute(HTML.Attribute.VALUE);

            // Each PARAM is stored by its name, so a repeated name keeps the last value seen.
            AppletPanel.getParams(panel).put(name, value);
        }

    }

    public void handleText(char[] data, int pos) {
    }

}
