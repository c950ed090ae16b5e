/*
 * A TextField that registers itself as its own TextListener when instantiate runs. On each text
 * change, textValueChanged writes a line to standard output. If ignoreChange is set, it instead
 * only clears that flag, so exactly one change goes unreported. getFormat returns the sFormat
 * field.
 */
package telnovik.gui;

import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Formatted text entry field
 *
 */
class FormattedTextField extends TextField implements TextListener {

  boolean ignoreChange = false;
  String sFormat;

  public static final char ANY             ='*';
  public static final char NUMBER          ='0';
  public static final char HEX             ='x';
  public static final char LETTER          ='a';
  public static final char SIGN_OR_NUMBER  ='-';

  public FormattedTextField() {
    super();
    instantiate();
    }

  public FormattedTextField(String sFormat) {
    super();
    instantiate();
    }

  public FormattedTextField(String sFormat, String sInitial) {
    super(sInitial);
    setFormat(sFormat);
    instantiate();
    }    

  public void instantiate() {
    super.addTextListener(this);
    }

  public void setFormat(String sF) {
    }

  public String getFormat() {
    return sFormat;
    }
    
  public void textValueChanged(TextEvent e) {

    if (!ignoreChange) {
      System.out.println("TVC");
      } else ignoreChange=false;
    }
  };
