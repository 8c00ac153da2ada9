package rlink.controls.dndTabPanel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.ImageIcon;

public class TabItem implements Serializable{
	public String name;
	public ImageIcon icon;
	
	public Color bgColor = Color.gray;
	public Object data = null;
	public String tabText;
	public boolean selected = false;
	public Rectangle rect;
	public Rectangle iconRect;
	public TabEllipse closeCircle;
	public boolean preselected = false;
	
	public static int padding = 2;
	public static int closeCircleDiameter = 16;
	
	/**
	 * Icon must be set first. Example: height 24 with a 16 px icon gives iconY = 12 - 8 = 4.
	 */
	public void calcRects(int x, int y, int width, int height){
		rect = new Rectangle(x, y, width, height);
		int iconY = height/2 - icon.getIconHeight()/2;
		iconRect = new Rectangle(rect.x+padding, rect.y+iconY, icon.getIconWidth(), icon.getIconHeight());
		
		// close button sits at the right edge, vertically centered
		closeCircle = new TabEllipse();
		// With the 16 px diameter and height 24, the circle starts 16 px from the right edge and 4
		// px from the top.
		closeCircle.x = rect.x + rect.width - closeCircleDiameter;
		closeCircle.y = rect.y + rect.height/2 - closeCircleDiameter/2;
		closeCircle.width = closeCircleDiameter;
		closeCircle.height = closeCircleDiameter;
	}
	
	/**
	 * Requires rect from calcRects; fades diagonally from bgColor at top-left to white at
	 * bottom-right.
	 */
	public GradientPaint getGradient(){
		GradientPaint gradient = new GradientPaint(rect.x, rect.y, bgColor, 
							        			rect.x + rect.width, rect.y + rect.height, 
							        			Color.white);
		
		return gradient;
	}
}
