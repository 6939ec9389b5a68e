/*
 * Part of the stand-in for JCTerm (see JCTerm.java).
 */
package com.jcraft.jcterm;

import javax.swing.JTextArea;

/**
 * Writes shell output on the terminal's screen, on the event thread: a backspace takes back the
 * last character, carriage returns are dropped.
 */
class ScreenWriter implements Runnable {

    private JTextArea screen;
    private String text;

    ScreenWriter(JTextArea screen, String text) {
        this.screen = screen;
        this.text = text;
    }

    public void run() {
        StringBuffer shown = new StringBuffer(screen.getText());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\b' && shown.length() > 0)
                shown.setLength(shown.length() - 1);
            else if (c != '\r' && c != '\b')
                shown.append(c);
        }
        screen.setText(shown.toString());
        screen.setCaretPosition(shown.length());
    }
}
