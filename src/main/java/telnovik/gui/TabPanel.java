/*
 * Draws a strip of labelled tabs along one edge of the panel and shows the selected tab's
 * component in the rest of the panel, using a one-cell GridBagLayout that fills it. Tabs live in
 * vTabs in display order. paint measures the labels, draws the visible tabs from tabOffset onward,
 * records each drawn tab's pos and size, and counts tabsDisplayed; mousePressed uses those values
 * to hit-test presses and to scroll. placeComponent makes most selection changes: it swaps the
 * shown component, notifies TabListeners and repaints. The panel-wide colour, font and anchor
 * setters fire a property change event before they store the new value.
 */
package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Handles its own mouse presses, because instantiate registers the panel as its own MouseListener.
 */
public class TabPanel extends TilePanel implements MouseListener, BevelColorizable
{
    /**
     * cDark and cLight are recomputed for each tab during paint. cBackground is the fill colour of
     * the tab currently being drawn. Disabled labels start out gray.
     */
    Color cDark, cLight, cBackground, cDisabled = Color.gray;
    Color cUserDark, cUserLight; // bevel colours set by the caller, drawn instead of the ones from the background
    Font fLabel, fLabelBold;
    /**
     * vTabs holds TabPanelTab entries, and a tab's index in it is its display order. vListeners
     * holds TabListener objects, which are added and removed under the panel's lock.
     */
    Vector vTabs, vListeners;
    /**
     * Set to false after the first paint has forced one layout pass.
     */
    boolean firstPaint = true;
    /**
     * The starting values 15 and 50 apply only until the first paint. After that, labelHeight is
     * the plain font's line height and labelWidth is the widest label in the bold font. getInsets
     * reads both, so the child component stays clear of the tab strip.
     */
    int labelHeight = 15, labelWidth = 50;
    /**
     * tabOffset is the index of the first visible tab, and tabsDisplayed is how many tabs the last
     * paint drew. A tabSelected of -1 means no tab has been selected yet.
     */
    int tabOffset, tabsDisplayed, tabSelected = -1;
    /**
     * Holds TOP, LEFT, BOTTOM or RIGHT. Any other value takes the RIGHT branches in layout,
     * painting and hit-testing, but drawTab draws nothing for it.
     */
    int position;
    /**
     * Bold metrics cached by paint. This is null until the first paint, so methods that change
     * labels recompute labelWidth only after that point.
     */
    FontMetrics fmbo;
    GridBagLayout gbl;
    GridBagConstraints gbc;
    public final static int TOP = 0;
    public final static int LEFT = 1;
    public final static int BOTTOM = 2;
    public final static int RIGHT = 3;
    /**
     * Sends the change events for the bean-style setters below.
     */
    PropertyChangeSupport pListener;
	
	/**
	 * instantiate must run first because it creates gbl, which setLayout needs.
	 */
	public TabPanel()
	{
	    instantiate();
	    
	    setLayout(gbl);
	    
	    // A single cell with weight 1 in both directions and fill BOTH. The selected component
	    // therefore stretches over the whole area inside getInsets.
	    gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
	}
	
	/**
	 * Creates the tab and listener vectors, the plain and bold 12-point Dialog fonts, the layout
	 * and the property change support, and registers the panel for its own mouse events.
	 */
	public void instantiate()
	{
	    vTabs = new Vector(1);
        vListeners = new Vector(1);
        
        fLabel = new Font("Dialog", Font.PLAIN, 12);
        fLabelBold = new Font("Dialog", Font.BOLD, 12);
        
        gbl = new GridBagLayout();
        
        addMouseListener(this);
        
        pListener = new PropertyChangeSupport(this);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
	    pListener.addPropertyChangeListener(l);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
	    pListener.removePropertyChangeListener(l);
	}
	
    /**
     * A tab with a null clr is drawn in the panel background colour.
     */
    public void addTabPanel(String label, Component component, boolean isEnabled)
    {
        TabPanelTab tab = new TabPanelTab();
        tab.sLabel = label;
        tab.c = component;
        tab.enabled = isEnabled;
        tab.clr = null;
        
        vTabs.addElement(tab);
        
        // placeComponent(0) also posts a TabEvent if the new tab has a component.
        if (tabSelected == -1) //i.e., prior to this, there were 0 tabs
		    placeComponent(0);
		
		// Before the first paint this step is skipped, because paint computes labelWidth itself.
		if (fmbo != null)
		    labelWidth = longestLabel(fmbo);
    }
    
    public synchronized void addTabListener(TabListener listener)
    {
        vListeners.addElement(listener);
    }
    
    public synchronized void removeTabListener(TabListener listener)
    {
        vListeners.removeElement(listener);
    }
    
    /**
     * Does not repaint, so the new colour shows on the next paint. As with the other index-based
     * accessors, an out-of-range index throws from Vector.elementAt.
     */
    public void setTabColor(int index, Color clr)
    {
        ((TabPanelTab)vTabs.elementAt(index)).clr = clr;
    }
    
    public Color getTabColor(int index)
    {
        return ((TabPanelTab)vTabs.elementAt(index)).clr;
    }
    
    /**
     * Unlike a mouse press, this selects the tab even when it is disabled or already selected.
     */
    public void setActiveTab(int index)
    {
        placeComponent(index);
    }
    
    public int getActiveTab()
    {
        return tabSelected;
    }
    
    public void setTabPanelLabel(int index, String label)
    {
        ((TabPanelTab)vTabs.elementAt(index)).sLabel = label;
        repaint();
        if (fmbo != null)
		    labelWidth = longestLabel(fmbo);
    }
    
    /**
     * Matches by identity, and relabels every tab that holds this component.
     */
    public void setTabPanelLabel(Component component, String label)
    {
        for (int i = 0; i < vTabs.size(); i++)
            if (((TabPanelTab)vTabs.elementAt(i)).c == component)
                setTabPanelLabel(i, label);
    }
    
    /**
     * Whenever the removed index is at or before the selection, the selection goes back to tab 0.
     * For example, with tabs 0 to 3 and tab 2 selected, removing tab 1 selects tab 0, while
     * removing tab 3 keeps tab 2. Clearing tabSelected first stops placeComponent from indexing
     * the slot that was just removed.
     */
    public void removeTabPanel(int index)
    {
        vTabs.removeElementAt(index);
		
		if (tabSelected >= index)
		{
		    tabSelected = -1; // the selected tab moved or is gone
		    // With no tabs left, the content area is emptied and tabSelected stays -1, which paint
		    // treats as having no tabs.
		    if (vTabs.size() > 0) placeComponent(0); else removeAll();
		}
		    
        if (fmbo!= null)
		    labelWidth = longestLabel(fmbo);
        
        repaint();
    }
    
    /**
     * Removes only the first tab whose label equals the given string, and does nothing if none
     * matches.
     */
    public void removeTabPanel(String label)
    {
        for (int i = 0; i < vTabs.size(); i++)
            if (((TabPanelTab)vTabs.elementAt(i)).sLabel.equals(label))
            {
                removeTabPanel(i);
                return;
            }
    }
    
    /**
     * Removes only the first tab holding this exact component instance.
     */
    public void removeTabPanel(Component component)
    {
        for (int i = 0; i < vTabs.size(); i++)
            if (((TabPanelTab)vTabs.elementAt(i)).c == component)
            {
                removeTabPanel(i);
                return;
            }
    }
    
	/**
	 * The event carries the old colour because it fires before the field changes. Storing the
	 * colour in cUserDark as well makes paint use it for every unselected tab instead of a colour
	 * derived from the background.
	 */
	public void setDarkBevel(Color darkBevel)
	{
	    pListener.firePropertyChange("darkBevel", cDark, darkBevel);
		cDark = cUserDark = darkBevel;
	}
	
	public Color getDarkBevel()
	{
		return cDark;
	}
	
	public void setLightBevel(Color lightBevel)
	{
	    pListener.firePropertyChange("lightBevel", cLight, lightBevel);
		cLight = cUserLight = lightBevel;
	}
	
	public Color getLightBevel()
	{
		return cLight;
	}
	
	/**
	 * Takes effect on the next paint. drawString uses brighter and darker shades of this colour
	 * for disabled labels.
	 */
	public void setDisabledColor(Color disabledColor)
	{
	    pListener.firePropertyChange("disabledColor", cDisabled, disabledColor);
		cDisabled = disabledColor;
	}
	
	public Color getDisabledColor(Color disabledColor)
	{
		return cDisabled;
	}
	
	public void setForeground(Color foregroundColor)
	{
	    // Fires before super.setForeground, so getForeground still returns the old value for the
	    // event.
	    pListener.firePropertyChange("foreground", getForeground(), foregroundColor);
		super.setForeground(foregroundColor);
	}
	
	public void setBackground(Color backgroundColor)
	{
	    // Tabs with no colour of their own, and any bevel colours that are not set by the caller,
	    // follow this background on the next paint.
	    pListener.firePropertyChange("background", getBackground(), backgroundColor);
		super.setBackground(backgroundColor);
	}
	
	/**
	 * Does not repaint or relayout. getInsets and paint read the new position the next time they
	 * run.
	 */
	public void setAnchor(int location)
	{
	    pListener.firePropertyChange("anchor", new Integer(position), new Integer(location));
		position = location;
	}
	
	public int getAnchor()
	{
		return position;
	}
	
	/**
	 * Only the font's name and size are kept; its style is replaced by the plain and bold pair
	 * used for labels.
	 */
	public void setFont(Font font)
	{
	    pListener.firePropertyChange("font", fLabel, font);
	    fLabel = new Font(font.getName(), Font.PLAIN, font.getSize());
	    fLabelBold = new Font(font.getName(), Font.BOLD, font.getSize());
	}
	
	/**
	 * Falls back to TelnoVik's default font when no label font is set.
	 */
	public Font getFont(Font font)
	{
		if (fLabel == null)
			fLabel = TelnoVik.getDefaultFont();
		
		return fLabel;
	}
	
	/**
	 * Disabling the selected tab leaves it selected; only later mouse presses on it are ignored.
	 */
	public void setTabEnabled(int index, boolean enabled)
	{
		((TabPanelTab)vTabs.elementAt(index)).enabled = enabled;
		repaint();
	}
	
	public boolean isTabEnabled(int index)
	{
		return ((TabPanelTab)vTabs.elementAt(index)).enabled;
	}
	
	/**
	 * The strip side gets the strip size plus a margin. For example, with labelHeight 15 and TOP,
	 * the top inset is 23, which clears the border that drawBorder starts at y 22.
	 */
	public Insets getInsets()
	{
	    if (position == TOP)
	        return new Insets(labelHeight + 8, 1, 2, 2);
	    else if (position == BOTTOM)
	        return new Insets(1, 1, labelHeight + 9, 2);
	    else if (position == LEFT)
	        return new Insets(1, labelWidth + 8, 2, 2);
	    else
	        return new Insets(1, 1, 2, labelWidth + 9);
	}
	
	/**
	 * Each non-null listener receives its own new TabEvent carrying the selected index.
	 */
	void postTabEvent(int tabSel)
	{
	    for (int i = 0; i < vListeners.size(); i++)
			if (vListeners.elementAt(i) != null)
				((TabListener)vListeners.elementAt(i)).tabSelected(new TabEvent(this, tabSel));
	}
	
	/**
	 * Before the first paint tabsDisplayed is 0, so any index becomes the new tabOffset. For
	 * example, setActiveTab(3) at that point scrolls the strip to start at tab 3.
	 */
	void placeComponent(int index)
	{
	    if (index < tabOffset || index >= tabOffset + tabsDisplayed) //the tab we're focusing on is not displayed
	        tabOffset = index;
	    
	    // The previous component's constraints are dropped from the layout before removeAll takes
	    // it out of the panel.
	    if (tabSelected != -1 && ((TabPanelTab)vTabs.elementAt(tabSelected)).c != null)
	        gbl.removeLayoutComponent(((TabPanelTab)vTabs.elementAt(tabSelected)).c);
	        
	    removeAll(); //remove all current components
		
		tabSelected = index;
		
	    // When the tab has no component, the content area stays empty and no TabEvent is posted,
	    // but tabSelected has still changed.
	    if (((TabPanelTab)vTabs.elementAt(index)).c != null)
		{
			postTabEvent(index);
			gbl.setConstraints(((TabPanelTab)vTabs.elementAt(index)).c, gbc); //add the selected tab's component
			add(((TabPanelTab)vTabs.elementAt(index)).c);
			// invalidate followed by validate lays out the new component at once rather than on a
			// later layout pass.
			invalidate();
			validate();
		}
		
		repaint();
	}
	
	/**
	 * Each tab is filled with cBackground and has light top and left edges and dark and black
	 * right and bottom edges, with corners cut by short diagonals. The side facing the content
	 * area is left undrawn, so a tab that overlaps the border appears joined to it.
	 */
	void drawTab(int x, int y, int width, int height, Graphics g)
	{
		if (position == TOP)
		{
			g.setColor(cBackground);
			
			g.fillRect(x + 1, y + 1, width - 2, height - 1);
			
			g.setColor(cLight);
			
			g.drawLine(x, y + height - 1, x, y + 3);
			g.drawLine(x, y + 2, x + 2, y);
			g.drawLine(x + 3, y, x + width - 3, y);
			
			g.setColor(cDark);
			
			g.drawLine(x + width - 2, y + height - 1, x + width - 2, y + 2);
			
			g.setColor(Color.black);
			
			g.drawLine(x + width - 2, y + 1, x + width - 1, y + 2);
			g.drawLine(x + width - 1, y + 3, x + width - 1, y + height - 1);
		}
		else if (position == LEFT)
		{
			g.setColor(cBackground);
			
			g.fillRect(x + 1, y + 1, width - 1, height - 2);
			
			g.setColor(cLight);
			
			g.drawLine(x, y + 3, x, y + height - 3);
			g.drawLine(x, y + 2, x + 2, y);
			g.drawLine(x + 3, y, x + width - 1, y);
			
			g.setColor(cDark);
			
			g.drawLine(x + 2, y + height - 2, x + width - 1, y + height - 2);
			
			g.setColor(Color.black);
			
			g.drawLine(x + 1, y + height - 2, x + 2, y + height - 1);
			g.drawLine(x + 3, y + height - 1, x + width - 1, y + height - 1);
		}
		else if (position == BOTTOM)
		{
			g.setColor(cBackground);
			
			g.fillRect(x + 1, y, width - 2, height - 1);
			
			g.setColor(cLight);
			
			g.drawLine(x, y, x, y + height - 3);

			g.setColor(cDark);
			
			g.drawLine(x + 2, y + height - 2, x + width - 3, y + height - 2);
			g.drawLine(x + width - 2, y, x + width - 2, y + height - 3);
			
			g.setColor(Color.black);
			
			g.drawLine(x + 1, y + height - 2, x + 2, y + height - 1);
			g.drawLine(x + 3, y + height - 1, x + width - 4, y + height - 1);
			g.drawLine(x + width - 3, y + height - 1, x + width - 1, y + height - 3);
			g.drawLine(x + width - 1, y + height - 4, x + width - 1, y);
		}
		else if (position == RIGHT)
		{
			g.setColor(cBackground);
			
			g.fillRect(x, y + 1, width - 1, height - 2);
			
			g.setColor(cLight);
			
			g.drawLine(x, y, x + width - 3, y);
			
			g.setColor(cDark);
			
			g.drawLine(x, y + height - 2, x + width - 3, y + height - 2);
			g.drawLine(x + width - 2, y + 2, x + width - 2, y + height - 3);
			
			g.setColor(Color.black);
			
			g.drawLine(x + width - 2, y + 1, x + width - 1, y + 2);
			g.drawLine(x + width - 1, y + 3, x + width - 1, y + height - 4);
			g.drawLine(x + width - 1, y + height - 3, x + width - 3, y + height - 1);
			g.drawLine(x, y + height - 1, x + width - 4, y + height - 1);
		}
	}
	
	/**
	 * The border runs round the content area, which is the panel minus a strip of labelHeight + 7
	 * or labelWidth + 7 pixels on the anchor side.
	 */
	void drawBorder(Graphics g)
	{
	    // These starting values are replaced in every branch below.
	    int x, y, width = getSize().width, height = getSize().height;
		
		if (position == TOP)
		{
			x = 0;
			y = labelHeight + 7;
			width = getSize().width;
			height = getSize().height - (labelHeight + 7);
		}
		else if (position == BOTTOM)
		{
            x = 0;
			y = 0;
			width = getSize().width;
			height = getSize().height - (labelHeight + 7);
        }
		else if (position == LEFT)
		{
			x = labelWidth + 7;
			y = 0;
			width = getSize().width - (labelWidth + 7);
			height = getSize().height;
        }
        else
        {
            x = 0;
			y = 0;
			width = getSize().width - (labelWidth + 7);
			height = getSize().height;
        }
		
        g.setColor(cLight);
        g.drawLine(x, y, x + width - 2, y);
        g.drawLine(x, y + 1, x, y + height - 2);
    
        g.setColor(cDark);
        g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
        g.drawLine(x + width - 2, y + height - 3, x + width - 2, y + 1);
		
        g.setColor(Color.black);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y + height - 2, x + width - 1, y);
	}
	
	/**
	 * A disabled label is drawn twice: a brighter copy one pixel down and to the right, then a
	 * darker copy on top, which gives an etched look.
	 */
	void drawString(String drawn, int x, int y, boolean enabled, Graphics g)
	{
		if (enabled)
		{
			g.setColor(getForeground());
			g.drawString(drawn, x, y);
		}
		else
		{
			g.setColor(cDisabled.brighter());
			g.drawString(drawn, x + 1, y + 1);
			
			g.setColor(cDisabled.darker());
			g.drawString(drawn, x, y);
		}
	}
	
	/**
	 * Returns the greatest pixel width among the labels, or 0 when there are no tabs. paint and
	 * the label setters pass bold metrics, so the width fits the selected label.
	 */
	int longestLabel(FontMetrics fm)
	{
	    int answer = 0;
	    for (int i = 0; i < vTabs.size(); i++)
	        if (fm.stringWidth(((TabPanelTab)vTabs.elementAt(i)).sLabel) > answer)
	            answer = fm.stringWidth(((TabPanelTab)vTabs.elementAt(i)).sLabel);
	    
	    return answer;
	}
	
	/**
	 * Tab size along the strip comes from the label, and the selected tab gets extra room. For
	 * example, with labelHeight 15, an unselected TOP tab whose label is 40 pixels wide measures
	 * 46 by 20, while the same tab selected measures its bold width plus 10 by 22.
	 */
	Dimension getTabSize(int tab, FontMetrics fm, FontMetrics fmb)
	{
	    int width = 0;
        int height = 0;
            
        if (position == TOP || position == BOTTOM)
        {
            height = labelHeight + 5;
		    
		    if (tab == tabSelected)
		    {
			    width = fmb.stringWidth(((TabPanelTab)vTabs.elementAt(tab)).sLabel) + 10;
			    height += 2;
		    }
		    else
			    width = fm.stringWidth(((TabPanelTab)vTabs.elementAt(tab)).sLabel) + 6;
		}
		else
		{
		    width = labelWidth + 5;
		    
		    if (tab == tabSelected)
			{
				height = labelHeight + 10;
				width += 2;
			}
			else
			    height = labelHeight + 6;
		}
		
		return new Dimension(width, height);
	}

	public void paint(Graphics g)
	{
		if (g == null)
			return;
			
		super.paint(g);
		
		// Gives the bevel colours a value before any tab sets them in the loop below.
		if (cDark == null)
			cDark = TelnoVik.getDarkBevel(getBackground());
		
		if (cLight == null)
			cLight = TelnoVik.getLightBevel(getBackground());
		
		// Metrics are refreshed on every paint, so changes to fonts and labels are picked up here.
		fmbo = g.getFontMetrics(fLabelBold);
		FontMetrics fm = g.getFontMetrics(fLabel);
		labelHeight = fm.getHeight();
		labelWidth = longestLabel(fmbo);
			
		// Lays out the container once on the first paint, so a component placed before the panel
		// was shown gets its bounds.
		if (firstPaint)
		{
			firstPaint = false;
			gbl.layoutContainer(this);
		}
		
		//next we draw scroll arrows at the beginning and end of the row IF NECESSARY
		
		int pos = 2, size;
		
		// Recounted on every paint; mousePressed and placeComponent rely on the value from the
		// last paint.
		tabsDisplayed = 0;
		
		// size is the length of the strip along the direction in which tabs run.
		if (position == TOP || position == BOTTOM)
			size = getSize().width;
		else
			size = getSize().height;
		
		for (int i = tabOffset; i < vTabs.size(); i++)
		{
			int tabWidth;
			int nextWidth = -1;
			
			// Each tab uses its own colour if it has one, and bevel colours set by the caller
			// override the ones derived from that colour.
			if (((TabPanelTab)vTabs.elementAt(i)).clr != null)
				cBackground = ((TabPanelTab)vTabs.elementAt(i)).clr;
			else
				cBackground = getBackground();
				
			cDark = cUserDark != null ? cUserDark : TelnoVik.getDarkBevel(cBackground);
			cLight = cUserLight != null ? cUserLight : TelnoVik.getLightBevel(cBackground);
			
			// When the strip is scrolled, a back-arrow tab is drawn first and pos moves past it: 9
			// pixels on horizontal strips, labelHeight + 6 on vertical ones.
			if ((i == tabOffset) && (tabOffset > 0))
		    {
		        int arrowSize;
		        
		        g.setColor(getForeground());
		        
		        if (position == TOP)
		        {
		            arrowSize = 9;
		            
		            drawTab(pos, 2, arrowSize, labelHeight + 5, g);
            
                    g.drawLine(pos + 3, (labelHeight + 5) / 2 + 4, pos + 3, (labelHeight + 5) / 2 + 4);
                    g.drawLine(pos + 4, (labelHeight + 5) / 2 + 3, pos + 4, (labelHeight + 5) / 2 + 5);
                    g.drawLine(pos + 5, (labelHeight + 5) / 2 + 2, pos + 5, (labelHeight + 5) / 2 + 6);
                } else if (position == LEFT) {
                    arrowSize = labelHeight + 6;
				
                    drawTab(2, pos, labelWidth + 5, arrowSize, g);
            
                    g.drawLine((labelWidth + 5) / 2 + 2, pos + arrowSize / 2, 
                        (labelWidth + 5) / 2 + 2, pos + arrowSize / 2);
                    g.drawLine((labelWidth + 5) / 2 + 1, pos + arrowSize / 2 + 1, 
                        (labelWidth + 5) / 2 + 3, pos + arrowSize / 2 + 1);
                    g.drawLine((labelWidth + 5) / 2, pos + arrowSize / 2 + 2, 
                        (labelWidth + 5) / 2 + 4, pos + arrowSize / 2 + 2);
                } else if (position == BOTTOM) {
                    arrowSize = 9;
				
                    drawTab(pos, getSize().height - (labelHeight + 7), 
                        arrowSize, labelHeight + 5, g);
                    
                    g.drawLine(pos + 3, getSize().height - (labelHeight + 5) / 2 - 3, 
                        pos + 3, getSize().height - (labelHeight + 5) / 2 - 3);
                    g.drawLine(pos + 4, getSize().height - (labelHeight + 5) / 2 - 4, 
                        pos + 4, getSize().height - (labelHeight + 5) / 2 - 2);
                    g.drawLine(pos + 5, getSize().height - (labelHeight + 5) / 2 - 5, 
                        pos + 5, getSize().height - (labelHeight + 5) / 2 - 1);
                } else {
                    arrowSize = labelHeight + 6;
				
                    drawTab(getSize().width - (labelWidth + 7), pos, labelWidth + 5, 
                        arrowSize, g);
                    
                    g.drawLine(getSize().width - (labelWidth + 5) / 2 + 2, 
                        pos + arrowSize / 2 + 1, 
                        getSize().width - (labelWidth + 5) / 2 + 2, 
                        pos + arrowSize / 2 + 1);
                    g.drawLine(getSize().width - (labelWidth + 5) / 2 + 1, 
                        pos + arrowSize / 2 + 2, 
                        getSize().width - (labelWidth + 5) / 2 + 3, 
                        pos + arrowSize / 2 + 2);
                    g.drawLine(getSize().width - (labelWidth + 5) / 2, 
                        pos + arrowSize / 2 + 3, 
                        getSize().width - (labelWidth + 5) / 2 + 4, 
                        pos + arrowSize / 2 + 3);
                }
		        
		        pos += arrowSize;
		    }
		
			// On a vertical strip every tab is labelHeight + 6 long, so nextWidth equals tabWidth
			// and even the last tab needs room for one more. On a horizontal strip the length is
			// the label width plus 6, using bold metrics when this tab is selected.
			if (position != TOP && position != BOTTOM)
			{
			    tabWidth = labelHeight + 6;
			    nextWidth = tabWidth;
			}
			else if (i == tabSelected)
			{
				tabWidth = fmbo.stringWidth(((TabPanelTab)vTabs.elementAt(i)).sLabel) + 6;
				
				if (vTabs.size() > i + 1)
					nextWidth = fmbo.stringWidth(
						((TabPanelTab)vTabs.elementAt(i+1)).sLabel) + 6;
			}
			else
			{
				tabWidth = fm.stringWidth(((TabPanelTab)vTabs.elementAt(i)).sLabel) + 6;
			
				if (vTabs.size() > i + 1)
					nextWidth = fm.stringWidth(((TabPanelTab)vTabs.elementAt(i+1)).sLabel) + 6;
			}
			
			// the tab is drawn only if the following one still fits after it
			if ((nextWidth == -1) || (pos + tabWidth + nextWidth < size))
			{
				((TabPanelTab)vTabs.elementAt(i)).pos = pos;
			
				// The selected tab is skipped here. It is drawn after the loop so it lies over its
				// neighbours and the border.
				if (!(i == tabSelected))
				{
				    g.setFont(fLabel);
				    
				    if (position == TOP)
				    {
				        drawTab(pos, 2, tabWidth, labelHeight + 5, g);
					
				        g.setColor(getForeground());
				        // The baseline is labelHeight minus the descent plus 4, which places the
				        // text inside a tab that starts at y 2.
				        drawString(((TabPanelTab)vTabs.elementAt(i)).sLabel, 
				            pos + 3, labelHeight - fm.getDescent() + 4, 
				            ((TabPanelTab)vTabs.elementAt(i)).enabled, g);
				    }
				    else if (position == LEFT)
				    {
				        drawTab(2, pos, labelWidth + 5, tabWidth, g);
					
				        g.setColor(getForeground());
				        drawString(((TabPanelTab)vTabs.elementAt(i)).sLabel, 
				            4, pos + tabWidth - (fm.getDescent() + 4), 
				            ((TabPanelTab)vTabs.elementAt(i)).enabled, g);
				    }
				    else if (position == BOTTOM)
				    {
				        drawTab(pos, getSize().height - (labelHeight + 7), 
				            tabWidth, labelHeight + 5, g);
					
				        g.setColor(getForeground());
				        drawString(((TabPanelTab)vTabs.elementAt(i)).sLabel, 
				            pos + 3, getSize().height - (fm.getDescent() + 4), 
				            ((TabPanelTab)vTabs.elementAt(i)).enabled, g);
				    }
				    else
				    {
				        drawTab(getSize().width - (labelWidth + 7), pos, 
				            labelWidth + 5, tabWidth, g);
					
				        g.setColor(getForeground());
				        drawString(((TabPanelTab)vTabs.elementAt(i)).sLabel, 
				            getSize().width - (labelWidth + 4), 
				            pos + tabWidth - 
				            (fm.getDescent() + 4), ((TabPanelTab)vTabs.elementAt(i)).enabled, g);
				    }
				}
			
				((TabPanelTab)vTabs.elementAt(i)).size = tabWidth;
				    
				// pos and size were stored for mousePressed and for the selected-tab pass. For
				// example, on a 300-pixel strip of 100-pixel tabs, tab 0 at 2 passes 2 + 100 + 100
				// < 300 and pos becomes 102. Tab 1 fails 302 < 300, so the forward arrow goes
				// there and tabsDisplayed ends at 1.
				pos += tabWidth;
			}
			else
			{
				/* set the color back to normal and draw the arrow pointing to the remaining tabs */
				g.setColor(getForeground());
		        
		        // The forward arrow takes the place of the first tab that did not fit, and the
		        // break keeps that tab out of tabsDisplayed.
		        if (position == TOP)
		        {
                    drawTab(pos, 2, 9, labelHeight + 5, g);
                    
                    g.drawLine(pos + 3, (labelHeight + 5) / 2 + 2, pos + 3, (labelHeight + 5) / 2 + 6);
                    g.drawLine(pos + 4, (labelHeight + 5) / 2 + 3, pos + 4, (labelHeight + 5) / 2 + 5);
                    g.drawLine(pos + 5, (labelHeight + 5) / 2 + 4, pos + 5, (labelHeight + 5) / 2 + 4);
                } else if (position == LEFT) {
                    drawTab(2, pos, labelWidth + 5, labelHeight + 6, g);
                    
                    g.drawLine((labelWidth + 5) / 2 + 1, pos + (labelHeight + 6) / 2, 
                        (labelWidth + 5) / 2 + 5, pos + (labelHeight + 6) / 2);
                    g.drawLine((labelWidth + 5) / 2 + 2, pos + (labelHeight + 6) / 2 + 1, 
                        (labelWidth + 5) / 2 + 4, pos + (labelHeight + 6) / 2 + 1);
                    g.drawLine((labelWidth + 5) / 2 + 3, pos + (labelHeight + 6) / 2 + 2, 
                        (labelWidth + 5) / 2 + 3, pos + (labelHeight + 6) / 2 + 2);
                } else if (position == BOTTOM) {
                    drawTab(pos, getSize().height - (labelHeight + 7), 9, labelHeight + 5, g);
                    
                    g.drawLine(pos + 3, getSize().height - (labelHeight + 5) / 2 - 5, 
                        pos + 3, getSize().height - (labelHeight + 5) / 2 - 1);
                    g.drawLine(pos + 4, getSize().height - (labelHeight + 5) / 2 - 4, 
                        pos + 4, getSize().height - (labelHeight + 5) / 2 - 2);
                    g.drawLine(pos + 5, getSize().height - (labelHeight + 5) / 2 - 3, 
                        pos + 5, getSize().height - (labelHeight + 5) / 2 - 3);
                } else {
                    drawTab(getSize().width - (labelWidth + 7), pos, labelWidth + 5, 
                        labelHeight + 6, g);
                    
                    g.drawLine(getSize().width - (labelWidth + 5) / 2, 
                        pos + (labelHeight + 6) / 2 + 1, 
                        getSize().width - (labelWidth + 5) / 2 + 4, 
                        pos + (labelHeight + 6) / 2 + 1);
                    g.drawLine(getSize().width - (labelWidth + 5) / 2 + 1, 
                        pos + (labelHeight + 6) / 2 + 2, 
                        getSize().width - (labelWidth + 5) / 2 + 3, 
                        pos + (labelHeight + 6) / 2 + 2);
                    g.drawLine(getSize().width - (labelWidth + 5) / 2 + 2, 
                        pos + (labelHeight + 6) / 2 + 3, 
                        getSize().width - (labelWidth + 5) / 2 + 2, 
                        pos + (labelHeight + 6) / 2 + 3);
                }
				
				break;
			}
			
			tabsDisplayed++;
		}
		
		if (tabSelected == -1) return; // no tabs
		// Uses the pos and size recorded for the selected tab in the loop above.
		TabPanelTab tabSelect = (TabPanelTab)vTabs.elementAt(tabSelected);
		
		if (((TabPanelTab)vTabs.elementAt(tabSelected)).clr != null)
			cBackground = ((TabPanelTab)vTabs.elementAt(tabSelected)).clr;
		else
			cBackground = getBackground();
        
		// The border and the selected tab take their bevel colours from the selected tab's colour.
		cDark = TelnoVik.getDarkBevel(cBackground);
		cLight = TelnoVik.getLightBevel(cBackground);
		
		// The border is drawn before the selected tab, so the tab's open side covers the border
		// line beneath it.
		drawBorder(g);
		
		// The selected label is drawn straight with g.drawString, so it never takes the disabled
		// look.
		g.setFont(fLabelBold);
		
		if (position == TOP)
		{
		    // The selected tab is 2 pixels wider on each side and starts at y 0. Its height of
		    // labelHeight + 8 reaches the border line at labelHeight + 7, which makes the tab
		    // appear joined to the content area.
		    drawTab(tabSelect.pos - 2, 0, tabSelect.size + 4, labelHeight + 8, g);
        
            g.setColor(getForeground());
			g.drawString(((TabPanelTab)vTabs.elementAt(tabSelected)).sLabel, 
			    tabSelect.pos + 3, labelHeight - fm.getDescent() + 4);
		}
	    else if (position == LEFT)
	    {
	        drawTab(0, tabSelect.pos - 2, labelWidth + 8, tabSelect.size + 4, g);
        
            g.setColor(getForeground());
			g.drawString(((TabPanelTab)vTabs.elementAt(tabSelected)).sLabel, 
			    4, tabSelect.pos + tabSelect.size - (fm.getDescent() + 4));
		}
		else if (position == BOTTOM)
		{
		    drawTab(tabSelect.pos - 2, getSize().height - (labelHeight + 9), 
		        tabSelect.size + 4, labelHeight + 9, g);
		    
		    g.setColor(getForeground());
			g.drawString(((TabPanelTab)vTabs.elementAt(tabSelected)).sLabel, 
			    tabSelect.pos + 3, getSize().height - (fm.getDescent() + 4));
		}
		else
		{
		    drawTab(getSize().width - (labelWidth + 9), tabSelect.pos - 2, 
		        labelWidth + 9, tabSelect.size + 4, g);
		    
		    g.setColor(getForeground());
			g.drawString(((TabPanelTab)vTabs.elementAt(tabSelected)).sLabel, 
			    getSize().width - (labelWidth + 4), tabSelect.pos + tabSelect.size - (fm.getDescent() + 4));
		}
	}
	
	/**
	 * Selection happens on press, so click, enter, exit and release are left empty.
	 */
	public void mouseClicked(MouseEvent e) { }
	
	public void mouseEntered(MouseEvent e) { }
	
	public void mouseExited(MouseEvent e) { }
	
	/**
	 * Presses outside the tab strip are ignored. where is the press coordinate along the strip.
	 */
	public void mousePressed(MouseEvent e)
	{
	    int where = 0;
	    
	    if (position == TOP)
	    {
	        if (e.getY() >= labelHeight + 7)
	            return;
	        else
	            where = e.getX();
	    }
	    else if (position == LEFT)
	    {
	        if (e.getX() >= labelWidth + 7)
	            return;
	        else
	            where = e.getY();
	    }
	    else if (position == BOTTOM)
	    {
	        if (e.getY() <= getSize().height - (labelHeight + 7))
	            return;
	        else
	            where = e.getX();
	    }
	    else
	    {
	        if (e.getX() <= getSize().width - (labelWidth + 7))
	            return;
	        else
	            where = e.getY();
	    }
		
		// Walks the tabs drawn by the last paint, using the pos and size values it recorded.
		for (int i = tabOffset; i < tabsDisplayed + tabOffset; i++)
		{
			TabPanelTab tab = ((TabPanelTab)vTabs.elementAt(i));
			
			// A press before the first visible tab while scrolled hits the back arrow, which
			// scrolls back by one. For example, with tabs 2 to 4 visible and tab 4 selected,
			// tabOffset becomes 1 and 1 + 3 equals 4, so tab 3 is selected in its place.
			if ((where < tab.pos) && (tabOffset > 0))
			{
				tabOffset -= 1;
				
				if (tabSelected == tabOffset + tabsDisplayed)
				{
					placeComponent(tabOffset + tabsDisplayed - 1);
					return;
				}
				
				repaint();
				return;
			}
			else if (where < tab.pos + tab.size)
			{
			    // Presses on a disabled tab or on the already selected tab change nothing.
			    if (((TabPanelTab)vTabs.elementAt(i)).enabled && !(tabSelected == i))
				    placeComponent(i);
				return;
			}
		}
		
    	// A press past the last visible tab, on the forward arrow or on empty strip, scrolls
    	// forward by one if any tabs are hidden. If the selected tab was the one that scrolled
    	// off, the new first visible tab is selected.
    	if (tabOffset + tabsDisplayed < vTabs.size())
		{
		    tabOffset += 1;
		    
		    if (tabSelected == tabOffset - 1)
		        placeComponent(tabOffset);
		    else
		        repaint();
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
	    
	}
}
