package drarozo.actions;

import drarozo.model.AppModel;

import drarozo.misc.VectorMap;

import java.awt.event.ActionEvent;

/**
 * <p>Add the current action to the Actions defined by the user.</p>
 * <p>Basically, what it does is to add an Action to the given category of the action map.
 * The new modified map is then saved.</p>
 * <p>If the Action already exist, the Action is not added.</p>
 */
public class AddActionAction extends BaseAction {

	public final static String ACTION_CATEGORY = "ActionCategory";
	public final static String ACTION_NAME = "ActionName";
	public final static String ACTION = "Action";
	public final static String ARGUMENTS = "Arguments";

	/**
	 * Construct an AddActionAction with default data properties.
	 */
	public AddActionAction(AppModel model) {
		this(model, "");
	}

	/**
	 * Construct an AddActionAction with the given model and action data.
	 */
	public AddActionAction(AppModel model, String actData) {
		super(model);
		init(actData);
	}

	// Execute the given action and return true if everything was OK
	protected boolean perform(ActionEvent e) {
		VectorMap main = getGlobalModel().getActions().getAllActions();
		String category = (String) getValue(ACTION_CATEGORY);
		VectorMap actionMap = main.getVectorMapFor(category);
		if (actionMap == null) {
			// A category missing from the map is created on first use and added to the main map
			// before the entry goes in.
			actionMap = new VectorMap(category, ACTION, true);
			main.addElement(actionMap);
		}
		// Entry format is "name=action arguments"; with no arguments value nothing is written
		// after the space.
		String newElement = getValue(ACTION_NAME) + "=" + getValue(ACTION) + " " + (getValue(ARGUMENTS) == null ? "" : getValue(ARGUMENTS));
		// An identical entry string is not added again, nothing is saved, and false is returned.
		if (!actionMap.contains(newElement)) {
			actionMap.addElement(newElement);
			boolean saved = getGlobalModel().getActions().saveCustomActions(main);
			// Runs after the save whether the save worked or not; the save result is what gets
			// returned.
			getGlobalModel().getActions().reload();
			return saved;
		}
		return false;
	}
}
