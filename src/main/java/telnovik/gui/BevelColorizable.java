package telnovik.gui;

import java.awt.Color;

/**
 * Implement this interface on components that have a bevel for the border
 */
public interface BevelColorizable {


    /**
     * Set the darkest color to use for this border to.
     *
     * @param cBorderDark the border dark color
     */
    public void setDarkBevel(Color cBorderDark);

    /**
     * Get the darkest color to use for this border.
     *
     * @return the border dark color.
     */
    public Color getDarkBevel();

    /**
     * Set the color to use for the lightest color for a border bevel.
     *
     * @param cBorderLight the border light color
     */
    public void setLightBevel(Color cBorderLight);

    /**
     * Get the color to use for the lightest color for a border bevel.
     *
     * @return the border light color.
     */
    public Color getLightBevel();
}
