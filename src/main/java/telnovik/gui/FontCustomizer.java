/*
 * A dialog in which the user edits a Font by family, bold, italic and size, while a sample text is
 * redrawn in the current choice. The constructor builds the widgets and registers this object as
 * the listener on each of them. It then lays them out, centers the dialog on its parent and shows
 * it. Every widget event replaces fCur with a new Font and calls updateWidget, which pushes fCur
 * back into all widgets and repaints the sample box. Only the Ok button notifies the registered
 * FontSelectListeners and clears cancelHit, so getSelectedFont returns the font after Ok and null
 * after Cancel or a window close.
 */
package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

// A simple font customizer
// Features the possibility to chose parameters like bold,
// italic, typeface and size for a given font.

/**
 * Provides a simple font selection/customization dialog<br>
 *
 */
public class FontCustomizer extends Dialog
  implements WindowListener,
             ActionListener,
	     AdjustmentListener,
	     ItemListener {

  // class attributes

  boolean cancelHit = true;
  
  // Scrollbar
  BBScrollbar sbSize;  // Font size
  TextField tfSize;    // Font size

  /**
   * FontSampleBox also reads this field directly when painting; pressing Enter here only triggers
   * a refresh.
   */
  TextField tfSample;  // Text-String for sample

  BorderPanel bpSize;  // Frame for components in sizing subframe
  BorderPanel bpSample;// Frame for components in sample subframe
  BorderPanel bpCan;   // Frame from sample paint area

  Checkbox cbBold;         // Font Bold 
  Checkbox cbItalic;       // Font Italic

  Button bOk, bCancel;     //  Ok and cancel button
  Choice cList;            // List to chose typeface
  
  FontSampleBox fsb;       // This is the canvas, sample will be drawn on

  /**
   * Replaced with a new Font on every change, since Font is immutable; FontSampleBox reads this
   * field directly when painting.
   */
  Font fCur;               // Current values for font

  /**
   * FontSelectListeners, notified in insertion order when Ok is pressed; adding and removing them
   * synchronizes on the dialog.
   */
  Vector vListener;
  String fList[];          // List of available typeface

  /**
   * Besides owning the dialog, the parent supplies the position and size used for centering in
   * initLayout.
   */
  Frame parent;
  
  /**
   * A null font falls back to TelnoVik.getDefaultFont(). initLayout ends with setVisible(true), so
   * a modal dialog (b true) blocks here until it is disposed, and the caller can read
   * getSelectedFont right after construction. The parent must already be showing, because
   * centering calls getLocationOnScreen, which throws otherwise.
   */
  public FontCustomizer(Frame parent, String sTitle,boolean b, Font fNew) {
    super(parent,sTitle,b);
    this.parent = parent;
    if (fNew == null)
      this.fCur = TelnoVik.getDefaultFont();
      else this.fCur = fNew;    
    // instantiate must run first, because initLayout adds the widgets that instantiate creates.
    instantiate();
    initLayout();
    }

  // Put up widgets into dialog
  // do all the initialisations and set standard values
  public void instantiate() {

    vListener = new Vector(1);
    
    fList = TelnoVik.getFontList();
    // Starts at 12 with bounds 5 and 151. Typed sizes are clamped to 5..150 in actionPerformed,
    // while scrollbar values are used unchecked in adjustmentValueChanged.
    sbSize = new BBScrollbar(BBScrollbar.HORIZONTAL,12,1,5,151);
    tfSize = new TextField();
    tfSample = new TextField("AaBbCc 123");

    bpSize = new BorderPanel("Size");
    bpSample = new BorderPanel("Sample text");
    bpCan = new BorderPanel("");

    cbBold = new Checkbox("Bold");
    cbItalic = new Checkbox("Italic");
    
    bOk = new Button("Ok");
    bCancel = new Button("Cancel");
    
    cList = new Choice();
    // The sample box gets this dialog so that it can read fCur and tfSample while painting.
    fsb = new FontSampleBox(this);
    for (int i=0; i<fList.length; i++)
      cList.add(fList[i]);

    // This one object handles every event, and the handlers tell the sources apart by identity
    // with getSource().
    this.addWindowListener(this);
    bOk.addActionListener(this);
    bCancel.addActionListener(this);
    sbSize.addAdjustmentListener(this);
    cbBold.addItemListener(this);
    cbItalic.addItemListener(this);
    cList.addItemListener(this);
    // Enter in either text field arrives as an ActionEvent; tfSize is read only on Enter, not
    // while the user types.
    tfSample.addActionListener(this);
    tfSize.addActionListener(this);
    
    }
    
  // The layout manager positions each widget on it's
  // container. First, the single widget composites
  // are arranged on their panels and afterwards,
  // the container-layers are clued to the overall-container.
  void initLayout() {

    GridBagLayout gLayout = new GridBagLayout();
    this.setLayout(gLayout);
    GridBagConstraints c;

    // First row: the sample canvas above a Type label and the family Choice. Its weighty of 1.0
    // gives this panel any extra height of the dialog.
    Container c1 = new Panel();
    GridBagLayout gl1 = new GridBagLayout();
    c1.setLayout(gl1);
    bpCan.setDrawBevel(true);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.insets = new Insets(0,0,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.BOTH;
    gl1.setConstraints(bpCan, c);
    c1.add(bpCan);

    bpCan.setLayout(new BorderLayout());
    // Added without a constraint, so BorderLayout places the canvas in the center and stretches it
    // over the whole bevelled frame.
    bpCan.add(fsb,0);
    
    Label l = new Label("Type");
    
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,7,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    gl1.setConstraints(l, c);
    c1.add(l);
    
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,0,0,7);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    gl1.setConstraints(cList, c);
    c1.add(cList);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,0,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.BOTH;
    gLayout.setConstraints(c1,c);
    this.add(c1);
    

    // Second row: Bold and Italic stacked on the left, the sample-text field beside them spanning
    // both rows, and the size scrollbar with its numeric field across the bottom.
    Container c2 = new Panel();
    GridBagLayout gl2 = new GridBagLayout();
    c2.setLayout(gl2);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,7,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    gl2.setConstraints(cbBold, c);
    c2.add(cbBold);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,7,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    gl2.setConstraints(cbItalic, c);
    c2.add(cbItalic);
    
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 2;
    c.insets = new Insets(0,0,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    gl2.setConstraints(bpSample, c);
    c2.add(bpSample);

    bpSample.setLayout(new BorderLayout());
    bpSample.add(tfSample,0);
    
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.insets = new Insets(0,0,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    gl2.setConstraints(bpSize, c);
    c2.add(bpSize);

    GridBagLayout gl3 = new GridBagLayout();
    bpSize.setLayout(gl3);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,0,0,5);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    gl3.setConstraints(sbSize, c);
    bpSize.add(sbSize);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.ipadx = 20;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,0,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    gl3.setConstraints(tfSize, c);    
    bpSize.add(tfSize);
    
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,0,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    gLayout.setConstraints(c2,c);
    this.add(c2);

    // Third row: Ok and Cancel, each centered in an equal-weight cell; c3 sits at gridy 2, below
    // the other two panels.
    Container c3 = new Panel();
    GridBagLayout gl4 = new GridBagLayout();
    c3.setLayout(gl4);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.ipadx = 25;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,0,5,0);
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    gl4.setConstraints(bOk, c);
    c3.add(bOk);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,0,5,0);
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    gl4.setConstraints(bCancel, c);
    c3.add(bCancel);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0,0,0,0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    gLayout.setConstraints(c3,c);
    this.add(c3);
    
    // Centers a 300x250 dialog on the parent with offset = (parent size - 300) >> 1. For example,
    // an 800-wide parent gives 250. A parent narrower than 300 gives a negative offset, and the
    // arithmetic shift rounds down, so width 199 gives -101 >> 1 = -51.
    this.setBounds(parent.getLocationOnScreen().x+((parent.getSize().width-300)>>1),
                   parent.getLocationOnScreen().y+((parent.getSize().height-250)>>1),
		   300,250);
    // Shown last so the layout and bounds are in place before display; for a modal dialog this
    // call blocks until dispose.
    this.setVisible(true); 
    }

  /**
   * cancelHit stays true unless Ok was pressed, so Cancel, a window close or a call made before Ok
   * all give null.
   */
  public Font getSelectedFont() {
    return (cancelHit) ? null : fCur;
    }

  public synchronized void addFontSelectListener(FontSelectListener fsl) {
    vListener.addElement(fsl);
    }

  public synchronized void removeFontSelectListener(FontSelectListener fsl) {
    vListener.removeElement(fsl);
    }

  /**
   * Syncs every widget with fCur and repaints the sample. AWT's setState, setValue and select do
   * not fire item or adjustment events, so calling this from the listeners does not loop back into
   * them.
   */
  void updateWidget() {
    cbBold.setState(fCur.isBold());
    cbItalic.setState(fCur.isItalic());
    int fs = fCur.getSize();
    sbSize.setValue(fs);
    tfSize.setText(String.valueOf(fs));
    String s = fCur.getName();
    cList.select(s);
    fsb.repaint();
    }

  // =================================================================
  // ActionListener
  // =================================================================
  public void actionPerformed(ActionEvent a) {

    // Each listener gets its own FontSelectEvent carrying fCur, and null entries are skipped.
    if (a.getSource() == bOk) {
      // Notify listeners of the selected font
      for (int i=0; i<vListener.size(); i++)
        if (vListener.elementAt(i) != null)
	  ((FontSelectListener)vListener.elementAt(i)).FontSelected(new FontSelectEvent(this,fCur));
      // Cleared only after the listeners have run; the dispose that follows also returns control
      // from a modal constructor call.
      cancelHit = false;
      this.dispose();           
      } else 

    if (a.getSource() == bCancel) {
      // Don't save font
      this.dispose();
      } else 

    if (a.getSource() == tfSize) {
      // Keeps the current size when the text is not an integer, then clamps: "200" becomes 150,
      // "3" becomes 5, and "abc" leaves the size unchanged.
      int i = fCur.getSize();
      try {
        i = Integer.parseInt(tfSize.getText());
	} catch (NumberFormatException e) {}
      if (i>150) i=150;
      else if (i<5) i=5;
      // Rebuilding the font and calling updateWidget also rewrites tfSize, so a clamped or
      // rejected entry is replaced by the size actually used.
      fCur = new Font(fCur.getName(),fCur.getStyle(),i);
      updateWidget();

      } else
    if (a.getSource() == tfSample) {
      // Nothing needs storing, because the sample text is read from tfSample at paint time; a
      // refresh is enough.
      updateWidget();
      }
    }

  public void windowActivated(WindowEvent w) {}

  public void windowClosed(WindowEvent w) {}

  /**
   * Acts like Cancel: cancelHit stays true and no listener is notified.
   */
  public void windowClosing(WindowEvent w) {
    this.dispose();
    }

  public void windowDeactivated(WindowEvent w) {}

  public void windowDeiconified(WindowEvent w) {}

  public void windowIconified(WindowEvent w) {}

  public void windowOpened(WindowEvent w) {}

  public void adjustmentValueChanged(AdjustmentEvent a) {
    // The scrollbar value becomes the new point size without the clamp applied to typed input.
    int i = sbSize.getValue();
    fCur = new Font(fCur.getName(),fCur.getStyle(),i);
    updateWidget();
    }

  // ItemListener
  public void itemStateChanged(ItemEvent e) {

    if (e.getSource() == cbBold || e.getSource() == cbItalic) {
      // The style is rebuilt from both boxes: PLAIN is 0, BOLD 1 and ITALIC 2, so both checked
      // gives 3.
      int style = Font.PLAIN;
      if (cbBold.getState()) style += Font.BOLD;
      if (cbItalic.getState()) style += Font.ITALIC;
        
      fCur = new Font(fCur.getName(),style,fCur.getSize()); 
      updateWidget();

      } else if (e.getSource() == cList) {
        // Keeps the style and size and changes only the family name to the chosen entry.
        fCur = new Font(cList.getSelectedItem(),fCur.getStyle(),fCur.getSize());
	updateWidget();

	}
    }
  
  /**
   * Each repaint of the dialog resyncs the widgets with fCur and repaints the sample box; a null
   * Graphics is ignored.
   */
  public void paint(Graphics g) {
    if (g==null) return;
    super.paint(g);
    updateWidget();
    }  
  };
