/*
 * Stands in for JCTerm (com.jcraft.jcterm.JCTerm), the Swing SSH terminal that no package
 * registry serves. It does only what DraroZo's SshPanel uses: a terminal component with a menu
 * bar, setUserHost("user@host[:port]") and openSession(). The SSH work is done by JSch.
 */
package com.jcraft.jcterm;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A plain terminal: the output of a remote shell shows in a text area, and the keys typed in it
 * go to the shell. The password and any unknown host key are asked in dialogs.
 */
public class JCTerm extends JPanel implements UserInfo, Runnable, ActionListener, KeyListener {

    private JTextArea screen = new JTextArea(24, 80);
    private JMenuBar menuBar = new JMenuBar();
    private String userHost;
    private String password;
    private Session session;
    private InputStream fromShell;
    private OutputStream toShell;

    public JCTerm() {
        super(new BorderLayout());
        screen.setEditable(false);
        screen.setFont(new Font("Monospaced", Font.PLAIN, 12));
        screen.addKeyListener(this);
        add(new JScrollPane(screen), BorderLayout.CENTER);
        JMenu menu = new JMenu("File");
        JMenuItem open = new JMenuItem("Open SHELL Session...");
        open.addActionListener(this);
        menu.add(open);
        menuBar.add(menu);
    }

    public JMenuBar getJMenuBar() {
        return menuBar;
    }

    public void setUserHost(String userHost) {
        this.userHost = userHost;
    }

    /**
     * The menu's "Open SHELL Session...": asks for user@host, then opens the session.
     */
    public void actionPerformed(ActionEvent e) {
        String answer = JOptionPane.showInputDialog(this, "Enter username@hostname", userHost);
        if (answer != null && answer.indexOf('@') != -1) {
            setUserHost(answer);
            openSession();
        }
    }

    /**
     * Connects to the host of setUserHost, opens a shell there and shows its output; a failure
     * is shown in the terminal.
     */
    public void openSession() {
        int at = userHost.indexOf('@');
        String host = userHost.substring(at + 1);
        int port = 22;
        int colon = host.indexOf(':');
        if (colon != -1) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        try {
            session = new JSch().getSession(userHost.substring(0, at), host, port);
            session.setUserInfo(this);
            session.connect(30000);
            ChannelShell shell = (ChannelShell) session.openChannel("shell");
            // Unlike JCTerm, which emulates a VT100, this stub asks for a dumb terminal and shows
            // the output as plain text.
            shell.setPtyType("dumb");
            fromShell = shell.getInputStream();
            toShell = shell.getOutputStream();
            shell.connect();
            new Thread(this, "JCTerm " + userHost).start();
            screen.requestFocusInWindow();
        } catch (Exception e) {
            show(e.getMessage() + "\n");
        }
    }

    /**
     * Copies the shell's output to the screen until the shell ends.
     */
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = fromShell.read(buffer)) != -1;)
                show(new String(buffer, 0, n, "UTF-8"));
        } catch (Exception e) {
        }
        session.disconnect();
        show("\n[closed]\n");
    }

    /**
     * Sends a typed key to the shell: Enter as a carriage return, Backspace as DEL.
     */
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (toShell == null)
            return;
        try {
            toShell.write(c == '\n' ? '\r' : c == '\b' ? 127 : c);
            toShell.flush();
        } catch (Exception ex) {
            show("\n" + ex.getMessage() + "\n");
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    private void show(String text) {
        SwingUtilities.invokeLater(new ScreenWriter(screen, text));
    }

    public String getPassword() {
        return password;
    }

    public boolean promptPassword(String message) {
        JPasswordField field = new JPasswordField(20);
        if (JOptionPane.showConfirmDialog(this, new Object[] { message, field }, "Password",
            JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return false;
        password = new String(field.getPassword());
        return true;
    }

    public boolean promptYesNo(String message) {
        return JOptionPane.showConfirmDialog(this, message, "Host key", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public String getPassphrase() {
        return null;
    }

    public boolean promptPassphrase(String message) {
        return false;
    }

    public void showMessage(String message) {
        JOptionPane.showMessageDialog(this, message);
    }
}
