/*
 * Base for clickable widgets: subclasses set icon and name and override onAction, while draw
 * paints the icon at rect's corner and tints rect when hover is set.
 */
package rlink.controls.dndTabPanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

public class WidgetBase {
	public Image icon;
	public String name;
	public Rectangle rect;
	public boolean hover;
	
	public void draw(Graphics2D g){
		// rect must be set before drawing; the icon keeps its own size.
		g.drawImage(icon, rect.x, rect.y, null);
		
		if(hover){
			// translucent blue overlay to highlight the hovered widget
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
			Composite originalComposite = g.getComposite();
			g.setComposite(ac);

			g.setColor(Color.blue);
			g.fillRoundRect(rect.x, rect.y, rect.width, rect.height, 5, 5);
			
			// Restoring the composite keeps later painting opaque.
			g.setComposite(originalComposite);
		}
	}
	
	public void onAction(DnDTabPanel panel, boolean isPopupAction){}
}
