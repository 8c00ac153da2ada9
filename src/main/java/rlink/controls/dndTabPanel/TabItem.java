package rlink.controls.dndTabPanel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Tab object used by the DnDTabPanel
 */
@SuppressWarnings("all")
public class TabItem implements Serializable
{
	/**
	 * The name of the tab
	 */
	public String name;
	
	/**
	 * The rectangle object of the tab item  
	 */
	public Rectangle rect;
	
	/**
	 * The location and dimension of the icon
	 */
	public Rectangle iconRect;
	
	/**
	 * the rectangular location of the close circle
	 */
	public TabEllipse closeCircle;
	
	/**
	 * The name to display on the tab
	 */
	public String tabText;
	
	
	/**
	 * Background color of the tab
	 */
	public Color bgColor;
	
	/**
	 * The icon to display on the tab
	 */
	public ImageIcon icon;
			

	/**
	 * Additional data to store in the tab, this helps if reference to an object is required from the tab
	 */
	public Object data;
	
    /**
	 * A flag indicating whether the tab is selected
	 */
	public boolean selected = false;
	
	public boolean preselected = false;
	
	/**
	 * The padding used for the icon
	 */
	public static int padding = 2;
	
	public static int closeCircleDiameter = 16;
	
	
	/**
	 * Default constructor
	 */
	public TabItem()
	{
		this.bgColor = Color.gray;
		this.data = null;
	}	
	
	/**
	 * Calculates the rectangle of tab itself, icon, and close cirle
	 */
	public void calcRects(int x, int y, int width, int height)
	{		
		rect = new Rectangle(x, y, width, height);
		
		if (this.icon != null)
		{
			// Centres the icon vertically. Height 24 with a 16 px icon gives Y = 12 - 8 = 4. The
			// left inset is twice padding, 4 px by default.
			int Y = (height / 2) - (this.icon.getIconHeight() / 2);
			this.iconRect = new Rectangle(rect.x + padding + padding, rect.y + Y, this.icon.getIconWidth(), this.icon.getIconHeight());
		}
		
		this.closeCircle = new TabEllipse();
		// The close circle sits flush with the right edge and is centred vertically. A 100x24 tab
		// at 0,0 gives x 84, y 4.
		this.closeCircle.x = rect.x + rect.width - closeCircleDiameter;
		this.closeCircle.y = rect.y + ((rect.height / 2) - (closeCircleDiameter / 2));
		this.closeCircle.width = closeCircleDiameter;
		this.closeCircle.height = closeCircleDiameter;
	}
	
	public GradientPaint getGradient()
	{
		// The diagonal gradient runs from bgColor at top-left to white at bottom-right. rect must
		// already be set by calcRects.
		GradientPaint gpt = new GradientPaint(this.rect.x, this.rect.y, this.bgColor, this.rect.x + this.rect.width, this.rect.y + this.rect.height, Color.white);
		return gpt;
	}
}
