/*
 * Canvas showing the owning dialog's sample text in its current font, read from the dialog's
 * fields at each paint.
 */
package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Canvas;
import java.awt.Graphics;

class FontSampleBox extends Canvas {

  FontCustomizer fc;
  
  public FontSampleBox(FontCustomizer fc) {
    super();
    this.fc = fc;
    }

  public void paint(Graphics g) {
    if (g==null) return;
    g.setFont(fc.fCur);
    g.drawString(fc.tfSample.getText(),5,TelnoVik.getFontMetrics(fc.fCur).getHeight());
    }
  }
