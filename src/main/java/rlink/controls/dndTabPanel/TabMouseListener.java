package rlink.controls.dndTabPanel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The class to listen to mouse events, like click, enter, exit, press, move etc.
 */
public class TabMouseListener implements MouseListener, MouseMotionListener
{
	/**
	 * The tab panel associated to this listener
	 */
	public DnDTabPanel panel;
	
	/**
	 * Reset on every press. Nothing here ever sets it to true.
	 */
	protected boolean dragging = false;
	
	/**
	 * Default constructor 
	 */
	public TabMouseListener()
	{
		
	}

	@Override
	public void mouseClicked(MouseEvent e) 
	{
		panel.mouseAction(e.getPoint(), e.isPopupTrigger());
	}

	@Override
	public void mouseEntered(MouseEvent e) 
	{
		panel.mouseMovement(e.getPoint());
	}

	@Override
	public void mouseExited(MouseEvent e) 
	{
		panel.mouseMovement(e.getPoint());

	}

	@Override
	public void mousePressed(MouseEvent e) 
	{
		// Requests focus so later key presses reach the panel.
		this.panel.requestFocusInWindow();
		
		int index = panel.getTabIndexFromPoint(e.getPoint());
		if (index > -1)
		{
			TabItem ti = panel.getTab(index);
			//check aginst the cicle
			if (ti.closeCircle.contains(e.getX(), e.getY()) || e.getButton() == MouseEvent.BUTTON2)
				panel.removeTab(index);
			else 
				panel.setSelectedIndex(index);
		}
		this.dragging = false;
		
	}

	@Override
	public void mouseReleased(MouseEvent e) 
	{

	}

	@Override
	public void mouseDragged(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) 
	{
		panel.mouseMovement(e.getPoint());
	}

}
