/*
 * Builds a dialog of input controls from a list of InputField descriptions and, on OK, gathers
 * what the user entered into a map keyed by each field's property name. initUI walks the fields,
 * and when a task is present it skips those ruled out by their if/unless properties. addField then
 * picks a panel builder by field type. Each builder registers the component that carries a value
 * in the components vector, and ok() later reads that vector in order, using each component's name
 * as the key. The static showField and showFields helpers build and show a dialog, after which
 * callers check hasCanceled and call getValue.
 */
package drarozo.ui;

import drarozo.DraroZo;
import drarozo.ant.DialogInputTask;
import drarozo.ant.InputField;
import drarozo.misc.StringUtil;
import drarozo.model.AppModel;
import drarozo.model.LocationResolver;
import drarozo.ui.component.BaseDialog;
import drarozo.ui.component.FileTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * A dialog with the ability to input different values.
 * This is used to implement the ant input task
 */
public class InputDialog extends BaseDialog {
    /**
     * Filled by ok() with property name to entered text; nothing is stored for unchecked boxes or
     * unnamed components.
     */
    private Hashtable values = new Hashtable();
    /**
     * Every component ok() will inspect, in the order added: wrapped controls, text components,
     * lists, combo boxes and radio button groups.
     */
    private Vector components =  new Vector();
	/**
	 * Set only by the task constructor; while it is null, initUI shows every field without the
	 * if/unless test.
	 */
	private DialogInputTask task;
	private Vector fields;

    /**
     * Takes the title and field list from the task and keeps the task so its project properties
     * can filter the fields.
     */
    public InputDialog(AppModel model, DialogInputTask task) {
        super(model,task.getName() );
		this.task = task;
		this.fields = task.getInputs();
    } // close InputDialog constructor
    
    /**
     * Wraps the single field in a one-element list; task stays null, so the field is always shown.
     */
    public InputDialog(AppModel model, String title, InputField field) {
        super(model,title);
        fields = new Vector();
        fields.addElement(field);
    } // close InputDialog constructor
    
    public InputDialog(AppModel model, String title, Vector fields) {
        super(model ,title);
        this.fields = fields;
    } // close InputDialog constructor

	/**
	 * The OK/Cancel panel is added after the loop so it sits below every field.
	 */
	public void initUI(){
	    InputField field;
        Enumeration elements = fields.elements();
        while( elements.hasMoreElements() ){
            field = (InputField) elements.nextElement();

            // A field is shown when its if property is empty or defined in the project and its
            // unless property is empty or undefined; e.g. if="debug" with debug unset hides it,
            // while unless="debug" with debug unset keeps it.
            if( task == null || ((field.getIf() == null || field.getIf().equals("") || task.getProject().getProperty(field.getIf()) != null) && (field.getUnless() == null || field.getUnless().equals("") || task.getProject().getProperty(field.getUnless()) == null)) ) {  
                addField(field);
	    	} // end of if ()
		} // end of while ()
        add(getOKCancelPanel(null));

        // Adds a reminder label only when the shared flag is unset and the registration check
        // returns true.
        if (! DraroZo.sharewareShown && DraroZo.checkRegistration() ){
            add(wrapComponent(new JLabel("<html><body><I>Please register Ant Commander!</I></body></html>")));
	    } // end of if ()
 
	} // close initUI

    /**
     * Types other than yes_no, label, choice, list and combo, including password, textarea, html,
     * path, file and color, all go to createTextPanel.
     */
    public void addField(InputField field) {
        JPanel comp = null;
        if( field.getType().equals("yes_no") ){
            // The checkbox is named after the property so ok() can store "true" under that key
            // when it is checked.
            JCheckBox check = getCheckBox(field.getPrompt(), StringUtil.isTrue(field.getDefaultvalue()) );
            check.setName(field.getProperty());
            comp = wrapComponent( check );
	    } else if (field.getType().equals("label") ) {
            comp = wrapComponent( getLabel(field.getPrompt(),false) );
	    } else if (field.getType().equals("choice") ) {
            comp = createChoicePanel(field);
	    } else if (field.getType().equals("list") ) {
            comp = createListPanel(field);
	    } else if (field.getType().equals("combo") ) {
            comp = createComboPanel(field);
	    } else {
            comp = createTextPanel(field);
	    } // close else

	    add(comp);
	} // close addField

    /**
     * Registers the inner component, not the wrapper panel, so ok() sees the control itself; the
     * panel only left-aligns it with no gaps.
     */
    protected JPanel wrapComponent(JComponent comp) {
        JPanel panel = new JPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
        panel.setOpaque(false);
        panel.add(comp);
        components.addElement(comp);
	    return panel;
	} // close wrapComponent

    protected JPanel createTextPanel(InputField field) {
	    JPanel panel;
	    JTextComponent inputField;
        JLabel label;

	    panel = new JPanel();
	    panel.setLayout(new BorderLayout(5,5));

        if( field.getPrompt() != null ) {
	        label = getLabel(field.getPrompt(),
	                         ! ( field.getPrompt().endsWith("?") ) );

	        // Prompts of 20 characters or fewer, with a default that is missing or also 20
	        // characters or fewer, sit to the left of the input; longer ones go above it.
	        if( field.getPrompt().length() <= 20
	                && (field.getDefaultvalue() == null || field.getDefaultvalue().length() <= 20) ) {
	            panel.add(label,BorderLayout.WEST );
	        } else {
	            panel.add(label,BorderLayout.NORTH );
		    } // close else

		} // close if ()
        if( field.getType().equals("password")) { 
		    inputField = new JPasswordField(20);
		} else if ( field.getType().equals("textarea") ) {
		    inputField = new JTextArea();
		    ((JTextArea)inputField).setLineWrap(true);
		    ((JTextArea)inputField).setWrapStyleWord(true);

		    // Width follows the default text length: under 20 gives 20 columns, 20 to 39 gives
		    // that length, 40 to 199 gives 40, and 200 or more gives 80; e.g. a 30-character
		    // default gets 30 columns.
		    int width = field.getDefaultvalue() != null ? field.getDefaultvalue().length() : 0;

		    if( width < 20 ) ((JTextArea)inputField).setColumns(20);
		    else if (width < 40 ) ((JTextArea)inputField).setColumns(width);
		    else if (width < 200 ) ((JTextArea)inputField).setColumns(40);
            else ((JTextArea)inputField).setColumns(80);
		
	    } else if ( field.getType().equals("html") ){
            inputField = new JEditorPane();
            ((JEditorPane)inputField).setContentType("text/html");
            inputField.setEditable(false);
            inputField.setPreferredSize(new Dimension( 640, 640)); 
	    } else {
		    // Every remaining type gets a FileTextField, which is why the cast to FileTextField
		    // for path and file types further down holds.
		    inputField = new FileTextField(getModel(), field.getProperty() );
		} // close else

        inputField.setName( field.getProperty() );
        inputField.setText(field.getDefaultvalue());
        // Turns each literal backslash-n pair in a textarea default into a real line break, so
        // "a\nb" written in the field definition shows as two lines.
        if( field.getType().equals("textarea") && field.getDefaultvalue() != null && field.getDefaultvalue().indexOf("\\n") != -1 ){
            inputField.setText( field.getDefaultvalue().replaceAll("\\\\n","\n") );
        } // end of if ()
        // The field's nested text is a fallback for textarea and html only when no default is
        // given.
        if( (field.getType().equals("textarea") || field.getType().equals("html")) && field.getDefaultvalue() == null && field.getPCData() != null ) {  
            inputField.setText( field.getPCData() );
        } // end of if ()
		
        // Registered directly because the scroll pane below wraps it; ok() reads its text under
        // the property name.
        components.addElement(inputField);

        if( inputField instanceof JTextArea || inputField instanceof JEditorPane) 
            panel.add( new JScrollPane( inputField ), BorderLayout.CENTER );
		else
            panel.add( inputField, BorderLayout.CENTER );

        // For path and file types the text set above is replaced by a value chosen in this order:
        // a default starting with "<" resolved to a location URI, any other default, the first
        // stored history entry for this property, the current plugin location, then the user's
        // home directory.
        if( field.getType().equals("path") || field.getType().equals("paths") || field.getType().startsWith("file") || field.getType().startsWith("files") ) {            
            JButton button = new JButton( new BrowseAction(this, inputField, getModel(), field.getType() ) );
            panel.add( button, BorderLayout.EAST );
            String value = "";
            String defaultValue = getModel().getGlobalModel().getParam("TextFieldHistoric>"+field.getProperty()+">0");

            if( field.getDefaultvalue() != null && field.getDefaultvalue().startsWith("<") ){
	    	try{
                // If resolution throws, value stays the empty string.
                value = LocationResolver.resolve(field.getDefaultvalue(), getModel() ).getName().getURI();
            } catch (Exception e) {
            } 
            } else if ( field.getDefaultvalue() != null ){
                value = field.getDefaultvalue();
            } else if (defaultValue != null && ! defaultValue.equals("") ) {  
                value = defaultValue;
			} else {
                if( getModel().getPlugIn() != null && getModel().getPlugIn().getCurrentLocation() != null ){ 
                    value = getModel().getPlugIn().getCurrentLocation().getName().getURI();
                } else {
		            value = (new File(System.getProperty("user.home"))).getAbsolutePath();
				} // close if
			    
			} // close else
			if( value.startsWith("file:///") && System.getProperty("os.name").startsWith("Windows")  ) {
                value = value.substring(8).replace('/',File.separatorChar);  
		    } else if( value.startsWith("file:///") ){  
                value = value.substring(7);
			} // end of if ()

            ((FileTextField)inputField).setDirectoryMode( field.getType().equals("path") || field.getType().equals("paths") );
            inputField.setText(value);

		} // close if
        // Color fields add a picker button beside the text and tint the text background with the
        // default when it decodes.
        if( field.getType().equals("color") ){
            JButton button = new JButton( new ColorAction(this, inputField, getModel()) );
            panel.add( button, BorderLayout.EAST );
            if( field.getDefaultvalue() != null ){
                // Color.decode accepts forms like "#FF0000" or "0xFF0000"; any other text, such as
                // "red", leaves the background as it is.
                try {
                    inputField.setBackground( Color.decode(field.getDefaultvalue()) );
                } catch (NumberFormatException e) {
                }
			} // close if
		} // close if

	    panel.setOpaque(false);
		return panel;
	} // close createTextPanel
    
    /**
     * The grid has one row for the prompt label plus one per possibility.
     */
    public JPanel createChoicePanel(InputField field){
        JPanel panel;
        JRadioButton radio;
        ButtonGroup group = new ButtonGroup();        
        
        String possibilities[] = StringUtil.split( field.getPossibilities(),",");
        panel = new JPanel(new GridLayout(possibilities.length+1,1) );
        panel.add(getLabel(field.getPrompt(),true ));
        
        boolean mark = false;
        for( int i=0 ; i<possibilities.length ; i++ ){
            mark = possibilities[i].equals(field.getDefaultvalue());
            radio = getRadioButton(possibilities[i], null, mark);
            radio.setName(field.getProperty());
            // The first button starts selected; ButtonGroup.setSelected with true moves the
            // selection to a later button whose text equals the default, while false leaves it
            // untouched, so possibilities "a,b,c" with default "b" end with b selected.
            if( i == 0 ) radio.setSelected(true);
            panel.add(radio);
            group.add(radio);
            group.setSelected(radio.getModel(), mark);
		} // close for
        // The group, not the buttons, is registered, so ok() stores only the selected button's
        // action command.
        components.addElement(group);
            
        panel.setOpaque(false);
        return panel;
	} // close createChoicePanel

    public JPanel createListPanel(InputField field){
        JPanel panel;
        
        String possibilities[] = StringUtil.split( field.getPossibilities(),",");
        panel = new JPanel(new BorderLayout() );
        panel.add(getLabel(field.getPrompt(),true ),BorderLayout.NORTH);
        
        // No item starts selected; ok() stores the selection's string form, which is "null" when
        // nothing is chosen.
        JList list = new JList(possibilities);
        list.setName( field.getProperty() );
        panel.add( list, BorderLayout.CENTER);
        components.addElement(list);
            
        panel.setOpaque(false);
        return panel;
	} // end of createListPanel

    public JPanel createComboPanel(InputField field){
        JPanel panel;
        
        String possibilities[] = StringUtil.split( field.getPossibilities(),",");
        panel = new JPanel(new GridLayout(2,1) );
        panel.add(getLabel(field.getPrompt(),true ));
        
        // A combo box selects its first item by default, so ok() stores that item unless the user
        // picks another.
        JComboBox combo = new JComboBox(possibilities);
        combo.setName( field.getProperty() );
        panel.add( combo );
        components.addElement(combo);
            
        panel.setOpaque(false);
        return panel;
	} // end of createComboPanel

    public Hashtable getValues() {
                return values;
		} // close getValues
    /**
     * Returns null for a key ok() never stored, such as an unchecked checkbox's property, or for
     * any key when ok() did not run.
     */
    public String getValue(String key) {
	    Object value = values.get(key);
	    if( value == null ) return null;
	    else return value.toString();
		} // close getValue

    /**
     * Wraps one field in a list and delegates to showFields.
     */
    public static InputDialog showField(AppModel model, String title, InputField field) {
        Vector fields = new Vector();
        fields.add(field);
        return showFields(model, title, fields);
		} // close showField    

    /**
     * Shows the dialog over the main frame and returns it so the caller can check hasCanceled and
     * read values.
     */
    public static InputDialog showFields(AppModel model, String title, Vector fields) {
	    InputDialog dialog = new InputDialog(model, title, fields);
	    UiUtil.showDialog(dialog, model.getMainFrame() );
	    return dialog;
	    
	} // close showFields()

    /**
     * Copies each registered component's current state into values, keyed by component name, which
     * the builders set to the field's property.
     */
    protected void ok() {
		Object component;
        Enumeration elements = components.elements();
        while(elements.hasMoreElements()) {
            component  = elements.nextElement();
            
            // unnamed components (labels) carry no value
            if( component instanceof JComponent && ((JComponent)component).getName() == null )
                continue;
            if( component instanceof JTextComponent) {
                JTextComponent textComponent = (JTextComponent) component;
                values.put(textComponent.getName(), textComponent.getText());
            } else if(component instanceof JRadioButton){
                
                JRadioButton button = (JRadioButton)component;
                values.put(button.getName(), "true");
			} else if (component instanceof ButtonGroup){
                ButtonGroup group = (ButtonGroup)component;
				JRadioButton button;
                Enumeration buttons = group.getElements();
                while ( buttons.hasMoreElements()) {
                    button = (JRadioButton) buttons.nextElement();
                    // Only the selected button is stored; when none is selected nothing is put for
                    // the group.
                    if( group.isSelected(button.getModel()) ){
                        values.put(button.getName(), button.getActionCommand());
			    	} // end of if ()
				} // close while
            } else if( component instanceof JList){
                JList select = (JList) component;
                values.put(select.getName(), select.getSelectedValue()+"");
            } else if (component instanceof JComboBox){
                JComboBox select = (JComboBox) component;
                values.put(select.getName(), select.getSelectedItem()+"");
            } else if (component instanceof JCheckBox){
                JCheckBox check = (JCheckBox) component;
                // An unchecked box stores nothing, so getValue returns null for it rather than
                // "false".
                if(check.isSelected()) values.put(check.getName(), "true");
			} // close else
		} // close while
	} // close ok

} // close InputDialog
