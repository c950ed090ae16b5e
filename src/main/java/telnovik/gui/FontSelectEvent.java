/*
 * Event carrying the font chosen in a FontCustomizer, which is recorded as the event source.
 */
package telnovik.gui;

import java.awt.Font;
import java.util.EventObject;

public class FontSelectEvent extends EventObject {
  Font f;
  public FontSelectEvent(FontCustomizer fc, Font f) {
    super(fc);
    this.f = f;
    }
  public Font getFont() {
    return f;
    }
  };
