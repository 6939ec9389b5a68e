/*
 * Runnable that initializes and then starts the panel's applet, in that order, when run.
 */
package drarozo.plugins.generic;

class AppletStarter implements Runnable {

    private final AppletPanel panel;

    AppletStarter(AppletPanel panel) {
        this.panel = panel;
    }

    public void run() {
        AppletPanel.getApplet(panel).init();
        AppletPanel.getApplet(panel).start();
    }

}
