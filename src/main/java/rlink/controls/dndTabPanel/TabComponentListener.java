/*
 * Keeps the layout in step with the panel's size: each resize recomputes the view area and tab
 * rects, then scrolls the selected tab into view. Other component events are ignored.
 */
package rlink.controls.dndTabPanel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class TabComponentListener implements ComponentListener {
	public DnDTabPanel panel;

	public TabComponentListener(DnDTabPanel p) {
		panel = p;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// our size changed, update tabviewrect
		panel.updateViewRect();
		panel.updateTabRects();
		int index = panel.getSelectedIndex();
		if (index < 0) {
			return;
		}
		// Rects are rebuilt first so the visibility check uses the new width.
		panel.ensureTabVisible(index);
		panel.repaint();

	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

}
