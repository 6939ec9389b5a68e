package drarozo.actions;

import drarozo.model.AppModel;
import drarozo.ui.UiUtil;
import drarozo.ui.component.CalendarView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.Timer;

/**
 * This action shows the current time, updated every second, with the date
 * as description. Performing it opens a calendar.
 */

public class TimerAction extends BaseAction {

	/** param key for WITH_SECONDS param*/
	public static final String WITH_SECONDS = "WithSeconds";
	/** param key enabling the action, which opens the calendar*/
	public static final String CALENDER ="Calender";

 	DateFormat timeFormat;
	DateFormat dateFormat;

	public TimerAction(AppModel pm) {
		this(pm, "");
	}

	public TimerAction(AppModel pm, String param) {
		super(pm);
		parseArguments(param);
		// The default time format includes seconds. SHORT usually shows only hours and minutes,
		// depending on the locale.
		if(isTrue( WITH_SECONDS))
			timeFormat = DateFormat.getTimeInstance();
		else
			timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		dateFormat = DateFormat.getDateInstance();
		int delay = 1000; //milliseconds
		ActionListener taskPerformer = new TimerActionListener(this);
		// The action is enabled only with Calender=true. The clock runs either way.
		setEnabled( isTrue(CALENDER));
		// The Swing timer fires every 1000 ms on the event dispatch thread and is never stopped.
		// It keeps this action referenced through its listener.
		new Timer(delay, taskPerformer).start();
	}

	protected boolean perform(ActionEvent actionEvent) {
		UiUtil.showWindow(new CalendarView(
			 getModel()));
		return true;
	}
}
