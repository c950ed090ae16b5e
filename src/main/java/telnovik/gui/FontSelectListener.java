package telnovik.gui;

import java.util.EventListener;

/**
 * Provides eventlistener-interface for FontSelectEvents,
 * thrown by FontCustomizer.
 *
 * @see FontCustomizer
 */
public interface FontSelectListener extends EventListener {

  /**
   * Registers the font, selected by a user.
   *
   * @param fse Event object containing font which was selected by user.
   */
  public void FontSelected(FontSelectEvent fse);

  }
