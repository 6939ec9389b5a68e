package drarozo.ui.component;

import drarozo.model.LocationResolver;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * The used, free and total memory of the program's Java machine, read again every second while
 * it is shown; the bar shows the used part of the total.
 */
public class MemoryMonitor extends JPanel implements ActionListener {

    private JLabel used = new JLabel();
    private JLabel free = new JLabel();
    private JLabel total = new JLabel();
    private JProgressBar bar = new JProgressBar();
    /**
     * A Swing timer fires on the event thread, so update may set the labels directly.
     */
    private Timer timer = new Timer(1000, this);

    public MemoryMonitor() {
        super(new GridLayout(4, 1, 5, 5));
        setName("Memory");
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        bar.setStringPainted(true);
        add(used);
        add(free);
        add(total);
        add(bar);
        update();
    }

    public void update() {
        Runtime runtime = Runtime.getRuntime();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        used.setText("Used: " + LocationResolver.formatSize(totalMemory - freeMemory));
        free.setText("Free: " + LocationResolver.formatSize(freeMemory));
        total.setText("Total: " + LocationResolver.formatSize(totalMemory));
        // Computed in long, multiplying before dividing, so the percentage neither overflows nor
        // loses precision. For example, 30 MB used of 120 MB gives 25.
        bar.setValue((int) ((totalMemory - freeMemory) * 100 / totalMemory));
    }

    public void addNotify() {
        super.addNotify();
        // Started each time the panel is added, so a monitor shown again after its timer stopped
        // resumes updating.
        timer.start();
    }

    /**
     * A tick updates the figures; once the window is closed the timer stops.
     */
    public void actionPerformed(ActionEvent event) {
        // Once the panel is no longer showing the timer stops, so a closed window causes no more
        // ticks.
        if (isShowing())
            update();
        else
            timer.stop();
    }
}
