/*
 * Shows one month as a seven-column grid of labels under a title and two arrow buttons. The month
 * field always points to the first day of the shown month. showMonth rebuilds the whole grid from
 * that field, and actionPerformed moves it by one month and then rebuilds. Today's date is
 * highlighted only when the shown month is the current one.
 */
package drarozo.ui.component;

import drarozo.model.AppModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A month calendar, opened on the current month with today marked; the arrow buttons show the
 * month before and after. The weeks start on the locale's first day of the week.
 */
public class CalendarView extends JPanel implements ActionListener {

    private Calendar month = Calendar.getInstance();
    private JLabel title = new JLabel("", SwingConstants.CENTER);
    /**
     * Zero rows lets the grid add as many rows as the labels need, seven labels per row.
     */
    private JPanel days = new JPanel(new GridLayout(0, 7, 2, 2));

    public CalendarView(AppModel model) {
        super(new BorderLayout(5, 5));
        setName(model.getRsc().getString("Calendar"));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Keeping day 1 means adding a month never clamps a day such as the 31st, and DAY_OF_WEEK
        // then gives the weekday the month starts on.
        month.set(Calendar.DAY_OF_MONTH, 1);
        JPanel header = new JPanel(new BorderLayout());
        header.add(createButton("<"), BorderLayout.WEST);
        header.add(title, BorderLayout.CENTER);
        header.add(createButton(">"), BorderLayout.EAST);
        add(header, BorderLayout.NORTH);
        add(days, BorderLayout.CENTER);
        showMonth();
    }

    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.addActionListener(this);
        return button;
    }

    /**
     * Fills the grid: the names of the days, blanks up to the first day, then the days.
     */
    private void showMonth() {
        title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
        days.removeAll();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++)
            days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
        // These are the empty cells before day 1: a month starting on Wednesday (4) with Monday
        // first (2) gets (4 - 2 + 7) % 7 = 2 blanks.
        int blanks = (month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        for (int i = 0; i < blanks; i++)
            days.add(new JLabel());
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
            && today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            JLabel label = new JLabel(String.valueOf(day), SwingConstants.CENTER);
            if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
                label.setOpaque(true);
                label.setBackground(Color.YELLOW);
            }
            days.add(label);
        }
        // The labels change after the panel is already shown, so it must be laid out and painted
        // again.
        days.revalidate();
        days.repaint();
    }

    public void actionPerformed(ActionEvent event) {
        // The arrow's text chooses the direction; Calendar carries the year over, so going back
        // from January gives December of the year before.
        month.add(Calendar.MONTH, ((JButton) event.getSource()).getText().equals("<") ? -1 : 1);
        showMonth();
    }
}
