/*
 * Loads icons from the images folder beside this class on the classpath, optionally scaled to a
 * width.
 */
package rlink.controls.dndTabPanel;

import java.net.URL;

import javax.swing.ImageIcon;

public class TabUtils{
	public static ImageIcon getAppIcon(String path, int width) throws Exception{
		URL imgURL = TabUtils.class.getResource("images/" + path);
        
        if (imgURL == null) {
            // A missing resource raises an exception naming the path instead of yielding an empty
            // icon.
            throw new Exception("Couldn't find image resource: " + path);
        }
		
		// Example: a 32 by 24 image requested at width 16 comes back 16 by 12.
		ImageIcon ico = new ImageIcon(imgURL);
		
		// scale to the given width, keeping the aspect ratio
		ico = new ImageIcon(ico.getImage().getScaledInstance(width, -1, java.awt.Image.SCALE_SMOOTH));
        
        return ico;
	}
	
	public static ImageIcon getAppIcon(String path) throws Exception{
		URL imgURL = TabUtils.class.getResource("images/" + path);
        
        if (imgURL == null) {
            throw new Exception("Couldn't find image resource: " + path);
        }
		
		// Returned at its natural size.
		ImageIcon ico = new ImageIcon(imgURL);
        
        return ico;
	}
}
