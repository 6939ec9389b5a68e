/*
 * Collects find and replace options, copies them into one SearchCriteria, stores that on the
 * active plug-in panel and hands each search to FindAction.findReplace. initUI builds the widgets,
 * and initData must run after it because it reads the editor selection and adjusts those widgets.
 * actionPerformed maps each button command onto one or two findReplace calls. Closing the dialog
 * removes any highlight that FindAction left in the editor.
 */
package drarozo.plugins.simpleeditor;

import drarozo.model.AppModel;
import drarozo.ui.component.BaseDialog;
import drarozo.ui.component.FileTextField;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

class FindReplaceDialog extends BaseDialog {
   JTextField searchText;
   JTextField replaceText;
   JCheckBox selectionOnly;
   JCheckBox regexEnabled;
   JCheckBox searchBackwards;
   JCheckBox matchCase;
   JButton findButton;
   JButton findNextButton;
   JButton replaceButton;
   JButton replaceAllButton;

   /**
    * Set by initData and null before it runs.
    */
   JTextComponent editor;
   /**
    * A single instance is reused across clicks, so position carries over from one search to the
    * next.
    */
   SearchCriteria searchCriteria;

   private final FindAction findAction;

   FindReplaceDialog(final FindAction action, final AppModel model) {
      super(model, "Find / Replace");
      findAction = action;
      searchCriteria = new SearchCriteria();
   }

   public void initUI() {
      searchText = new FileTextField(getModel(), "SearchText");
      replaceText = new FileTextField(getModel(), "ReplaceText");
      add(createHorizontalTFPanel("SearchText", searchText));
      add(createHorizontalTFPanel("ReplaceText", replaceText));
      selectionOnly = getCheckBox("InSelection", false);
      add(selectionOnly);
      matchCase = getCheckBox("MatchCase", true);
      add(matchCase);
      searchBackwards = getCheckBox("SearchBackwards", false);
      add(searchBackwards);
      regexEnabled = getCheckBox("UseRegularExpression", false);
      add(regexEnabled);
      findButton = getButton("Find");
      findNextButton = getButton("FindNext");
      replaceButton = getButton("Replace");
      replaceAllButton = getButton("ReplaceAll");

      // buttons in one row
      JPanel panel = new JPanel(new GridLayout(1, 3, 10, 5));
      panel.setOpaque(false);
      panel.add(findNextButton);
      panel.add(replaceButton);
      panel.add(replaceAllButton);
      add(panel);
   }

   public void initData() {
      editor = ((TextEditorPanel) FindAction.activePlugInOf(findAction).getPanel()).getEditorPane();
      // preset selected text
      String selectedText = editor.getSelectedText();
      // No selection disables the in-selection box. A multi-line selection or one longer than 40
      // characters ticks that box. A short single-line selection such as "foo" becomes the search
      // text.
      if (selectedText == null || selectedText.equals(""))
         selectionOnly.setEnabled(false);
      else if (selectedText.indexOf("\n") != -1 || selectedText.length() > 40)
         selectionOnly.setSelected(true);
      else
         searchText.setText(selectedText);
   }

   protected void disposeWindow() {
      // The highlight is removed before disposing so the editor does not keep the last match
      // marked.
      if (FindAction.highlightOf(findAction) != null)
         editor.getHighlighter().removeHighlight(FindAction.highlightOf(findAction));
      super.disposeWindow();
   }

   public void actionPerformed(final ActionEvent event) {
      super.actionPerformed(event);
      String actionCommand = event.getActionCommand();
      // OK is handled like FindNext for the mapping below.
      if (actionCommand.equals("OK"))
         actionCommand = "FindNext";
      if (actionCommand.equals("Find") ||
         actionCommand.equals("FindNext") ||
         actionCommand.equals("Replace") ||
         actionCommand.equals("ReplaceAll"))
      {
         // init search criterias
         if (!searchText.getText().equalsIgnoreCase(editor.getSelectedText()))
            searchCriteria.position = editor.getCaretPosition();
         searchCriteria.searchText = searchText.getText();
         searchCriteria.replacement = replaceText.getText();
         searchCriteria.regex = regexEnabled.isSelected();
         searchCriteria.wrapAround = selectionOnly.isSelected();
         // Bounds are refreshed only while the box is ticked; otherwise the previous values stay
         // in the criteria.
         if (selectionOnly.isSelected()) {
            searchCriteria.matchStart = editor.getSelectionStart();
            searchCriteria.matchEnd = editor.getSelectionEnd();
         }
         searchCriteria.matchCase = matchCase.isSelected();
         searchCriteria.reverse = searchBackwards.isSelected();
         // store search criterias as new default values
         FindAction.activePlugInOf(findAction).getPanel().putClientProperty("SearchCriteria", searchCriteria);
         if (actionCommand.equals("ReplaceAll"))
            searchCriteria.position = -1;
         // The unmapped command is passed, so an OK click reaches findReplace as "OK", not as
         // "FindNext".
         findAction.findReplace(editor, searchCriteria, event.getActionCommand());
         if (actionCommand.equals("Replace") && event.getActionCommand().equals("Replace")) {
            // Skips past the inserted text before finding again; for example, position 10 with
            // replacement "abc" moves to 13.
            searchCriteria.position += searchCriteria.replacement.length();
            findAction.findReplace(editor, searchCriteria, "FindNext");
         }
      }
   }

}
