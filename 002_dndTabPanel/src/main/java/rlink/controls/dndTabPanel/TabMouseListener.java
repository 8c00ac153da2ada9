package rlink.controls.dndTabPanel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class TabMouseListener implements MouseListener, MouseMotionListener{
	public DnDTabPanel panel;
	protected boolean dragging = false;
	
	@Override
	public void mouseClicked(MouseEvent e) {
		panel.mouseAction(e.getPoint(), e.isPopupTrigger());
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		panel.mouseMovement(e.getPoint());
	}

	@Override
	public void mouseExited(MouseEvent e) {
		panel.mouseMovement(e.getPoint());
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
		
		// A result of -1 means no tab is under the point, so the press is ignored.
		int index = panel.getTabIndexFromPoint(e.getPoint());
		
		if(index > -1){
			// The hit test needs closeCircle, which calcRects must already have set for this tab.
			TabItem ti=panel.getTab(index);
			
			// pressing the close circle removes the tab, anywhere else selects it
			if(ti.closeCircle.contains(e.getX(), e.getY())){
				panel.removeTab(index);
			}
			else{
				panel.setSelectedIndex(index);
			}
		}
		
        // Every press resets the drag flag, whether or not a tab was hit.
        dragging = false;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		panel.mouseMovement(e.getPoint());
	}

}
