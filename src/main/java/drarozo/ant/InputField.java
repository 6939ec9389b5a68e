/*
 * Bean describing one question to ask the user: its prompt, the property that receives the answer,
 * an input type defaulting to "text", an optional default value and choice list, nested text, and
 * if/unless property names. Ant fills it through setters named after the attributes, and the
 * convenience constructors let code build one directly, as the input dialogs in this package do.
 */
package drarozo.ant;

import org.apache.tools.ant.types.Description;

/**
 * Represents an InputField
 */

public class InputField extends Description {

    private String prompt;

    private String defaultValue;

    private String type;

    private String property;

    private String possibilities;

    private String pcdata;

    private String ifProperty;

    private String unlessProperty;

    /**
     * Creates a new input field
     *  
     */

    public InputField() {
        // Only this constructor sets the type itself; the others pass it, "text" unless given,
        // through setType.
        type = "text";
    }

    public InputField(final String prompt, final String property) {
        this(prompt, property, "text");
    }

    public InputField(final String prompt, final String property, final String type) {
        this(prompt, property, type, null);
    }

    /**
     * Each shorter constructor delegates here, leaving defaultValue null when none is given.
     */
    public InputField(final String prompt, final String property, final String type,
            final String defaultvalue) {
        super();
        setPrompt(prompt);
        setProperty(property);
        setType(type);
        setDefaultvalue(defaultvalue);
    }

    public void setPrompt(final String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setDefaultvalue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultvalue() {
        return defaultValue;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setProperty(final String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }

    public void setPossibilities(final String string) {
        possibilities = string;
    }

    public String getPossibilities() {
        return possibilities;
    }

    /**
     * Nested text may arrive in several pieces, so it is concatenated; getPCData stays null until
     * text is added.
     */
    public void addText(final String data) {
        if (pcdata == null) {
            pcdata = "";
        }
        pcdata += data;
    }

    public String getPCData() {
        return pcdata;
    }

    public void setIf(final String prop) {
        ifProperty = prop;
    }

    public void setUnless(final String prop) {
        unlessProperty = prop;
    }

    public String getIf() {
        return ifProperty;
    }

    public String getUnless() {
        return unlessProperty;
    }
}
