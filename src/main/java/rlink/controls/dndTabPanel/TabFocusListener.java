/*
 * Repaints the panel whenever it gains or loses keyboard focus, so the panel is redrawn on each
 * focus change.
 */
package rlink.controls.dndTabPanel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class TabFocusListener implements FocusListener
{
	public DnDTabPanel panel;

	public TabFocusListener(DnDTabPanel tabPanel)
	{
		this.panel = tabPanel;
	}

	@Override
	public void focusGained(FocusEvent e) 
	{
		this.panel.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) 
	{
		this.panel.repaint();
	}

}
