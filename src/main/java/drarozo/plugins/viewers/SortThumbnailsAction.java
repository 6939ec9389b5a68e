package drarozo.plugins.viewers;

import drarozo.ant.InputField;
import drarozo.actions.BaseAction;
import drarozo.model.AppModel;
import drarozo.ui.InputDialog;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Sorts thumbnails only within current folder.
 */
public class SortThumbnailsAction extends BaseAction {

   /**
    * Creates a new action with given model.
    *
    * @param model the Swing model
    */
   public SortThumbnailsAction(final AppModel model) {
      this(model, "");
   }

   /**
    * Creates a new action with given model
    * and initializes a definition string.
    *
    * @param model      the Swing model
    * @param definition action definition
    */
   public SortThumbnailsAction(final AppModel model, final String definition) {
      super(model);
      init(definition);
   }

   /**
    * Executes the action. Sorts thumbnails.
    *
    * @param event the action event
    * @return true if OK
    */
   protected boolean perform(final ActionEvent event) {
      // parse sort parameter
      String sortKey = "Name";
      // The sort parameter is a key with an optional leading "-" for reverse order. For example,
      // "-Date" gives key Date and reverse true.
      String reverseFlag = "false";
      String sortParameter = getPlugIn(event).getParam(ThumbnailsPanel.THUMBNAIL_SORT);
      if (sortParameter != null && !sortParameter.equals("")) {
         if (sortParameter.startsWith("-")) {
            reverseFlag = "true";
            sortKey = sortParameter.substring(1);
         }
         else
            sortKey = sortParameter;
      }
      // build fields to allow choice and yes_no
      InputField choiceField = new InputField("Sort by", "SortCriteria", "choice", sortKey);
      choiceField.setPossibilities("Name,Date,Size");
      InputField yesnoField = new InputField("Reverse", "ReverseSort", "yes_no", reverseFlag);
      Vector fields = new Vector();
      fields.add(choiceField);
      fields.add(yesnoField);
      // show dialog
      InputDialog dialog = InputDialog.showFields(getModel(), "Sort thumbnails", fields);
      // Cancelling leaves the stored sort parameter unchanged.
      if (dialog.hasCanceled())
         return false;
      // The parameter is rebuilt in the same format, so Size with reverse becomes "-Size".
      String sortCriteria = dialog.getValue("SortCriteria");
      // handle reverse sort
      if ("true".equals(dialog.getValue("ReverseSort")))
         sortCriteria = "-" + sortCriteria;
      getPlugIn(event).setParam(ThumbnailsPanel.THUMBNAIL_SORT, sortCriteria);
      // Reloading the current location makes setNewLocation sort the files again with the new
      // parameter.
      getPlugIn(event).setNewLocation(getPlugIn(event).getCurrentLocation());
      return true;
   }

}
