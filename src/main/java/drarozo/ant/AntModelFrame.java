/*
 * Creates a GlobalModel backed by a fresh JFrame, with both other arguments null.
 */
package drarozo.ant;

import drarozo.model.GlobalModel;

import javax.swing.JFrame;

public class AntModelFrame extends GlobalModel {

    public AntModelFrame() {
        super(new JFrame(), null, null);
    }
}
