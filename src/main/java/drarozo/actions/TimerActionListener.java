/*
 * On each timer tick, the current time and date are formatted with the TimerAction's formats. The
 * results are written into that action's values, so anything that shows the action's name or
 * description is refreshed.
 */
package drarozo.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Action;

class TimerActionListener implements ActionListener {

	/**
	 * This is the action being updated; its package-private format fields are read directly on
	 * every tick.
	 */
	private final TimerAction timerAction;

	TimerActionListener(TimerAction timerAction) {
	   this.timerAction = timerAction;
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param actionEvent ActionEvent
	 */
	 public void actionPerformed(ActionEvent actionEvent) {
		 Date date = new Date();
		 String timeString = timerAction.timeFormat.format(date);
		 String dateString = timerAction.dateFormat.format(date);
		 // The time string becomes both the default value and the name, and the date string fills
		 // both descriptions.
		 timerAction.putValue( Action.DEFAULT, timeString);
		 timerAction.putValue( Action.NAME, timeString);
		 timerAction.putValue( Action.SHORT_DESCRIPTION, dateString);
		 timerAction.putValue( Action.LONG_DESCRIPTION, dateString);
	 }
}
