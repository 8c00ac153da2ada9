/*
 * Starts dragging a tab when a drag gesture is recognized. It finds the tab under the mouse and
 * records it on the panel as dragIndex and dragTab. It paints a bordered snapshot of that tab into
 * panel.dragImage, then hands the drag source a TabTransferable for the tab and a
 * TabDragSourceListener. If the platform cannot show drag images, the snapshot is scaled into a
 * custom cursor instead.
 */
package rlink.controls.dndTabPanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.image.BufferedImage;

public class TabDragGestureListener implements DragGestureListener
{

	public DnDTabPanel panel;
	

	public TabDragGestureListener(DnDTabPanel tabPanel)
	{
		this.panel = tabPanel;
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent e) {
		
		//check for mouse position
		Point pt = this.panel.getMousePosition();
		// getMousePosition returns null when the pointer is not over the panel, so no drag is
		// started.
		if (pt == null)
			return;
		
		//check tab selection
		this.panel.dragIndex = this.panel.getTabIndexFromPoint(pt);
		// dragIndex is stored before this check, so a miss leaves -1 on the panel.
		if (this.panel.dragIndex < 0)
			return;
		
		//get the selected tab
		TabItem ti = this.panel.getTab(this.panel.dragIndex);
		this.panel.dragTab = ti;
		if (ti == null)
			return;
		
		//initialize the tab transferable object
		TabTransferable transferable = new TabTransferable();
		transferable.initialize(ti);
		
		//getting the absolute position require for the drawing of tab
		int x = ti.rect.x;
		int y = ti.rect.y;
		boolean selected = ti.selected;
		ti.selected = false;
		
		//move the tab to 0,0 for painting into the drag image
		ti.calcRects(0, 0, ti.rect.width, ti.rect.height);
		
		this.panel.dragImage = new BufferedImage(ti.rect.width, ti.rect.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = this.panel.dragImage.createGraphics();
		this.panel.drawTab(g2d, ti);
		// This rebuilds rect, iconRect and closeCircle at the saved position. Without it, the tab
		// would stay laid out at 0,0 on the panel.
		ti.calcRects(x, y, ti.rect.width, ti.rect.height);
		ti.selected = selected;
		
		//draw a rectangle lining the image
		g2d.setColor(Color.black);
		// The minus one is needed because drawRect covers width+1 by height+1 pixels.
		g2d.drawRect(0, 0, this.panel.dragImage.getWidth()-1, this.panel.dragImage.getHeight()-1);
		g2d.dispose();
		
		TabDragSourceListener listener = new TabDragSourceListener();
		listener.panel = this.panel;
		
		Cursor c = null;

		if (!DragSource.isDragImageSupported()) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension best = toolkit.getBestCursorSize(ti.rect.width, ti.rect.height);
            int newHeight;
            // The image width is scaled to the cursor width and the aspect ratio is kept. For
            // example, a 120x24 tab with a 32-pixel cursor gives scalex 0.2667 and newHeight 6.
            // Any part taller than best.height is clipped.
            float scalex = (float) best.width / this.panel.dragImage.getWidth();
            
            newHeight = (int)(scalex * this.panel.dragImage.getHeight());
            
            BufferedImage cursorImage = new BufferedImage(best.width, best.height,
                    BufferedImage.TYPE_INT_ARGB);
            
            Graphics2D gc = cursorImage.createGraphics();
            Composite originalComposite = gc.getComposite();
            // CLEAR makes every ARGB pixel transparent, so the area outside the scaled tab is
            // invisible.
            gc.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0F));
            gc.fillRect(0, 0, best.width, best.height);
            gc.setComposite(originalComposite);

   			gc.drawImage(this.panel.dragImage, 0, 0, best.width, newHeight, this.panel);
   			gc.dispose();
   			c = toolkit.createCustomCursor(cursorImage, new Point(0, 0), ti.name);

   			e.getDragSource().startDrag(e, c, transferable, listener);
   			return;
		}
		
		// The image origin is offset 5 pixels right of the cursor hotspot and one tab height below
		// it.
		e.getDragSource().startDrag(e, null, this.panel.dragImage, new Point(5, ti.rect.height), transferable, listener);
	}

}
