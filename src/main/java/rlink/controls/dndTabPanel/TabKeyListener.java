package rlink.controls.dndTabPanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class TabKeyListener implements KeyListener {

	public DnDTabPanel panel;
	
	public TabKeyListener(DnDTabPanel tabPanel)
	{
		this.panel = tabPanel;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		
		//check for selectd tab
		int index = panel.getSelectedIndex(); 
		int nextIndex = 0;
		
		// With no selection, any key only selects the first tab, if one exists.
		if (index < 0 )
		{
			//select the first tab, if nothing is selected
			if (panel.tabs.size() < 1)
				return;
			
			this.panel.setSelectedIndex(0);
			return;
		}
		
		switch (e.getKeyCode())
		{
			//previous tab
			case KeyEvent.VK_LEFT :
				
				//already the first item
				if (index < 1)
					return;
				
				this.panel.setSelectedIndex(index - 1);
				break;
				
			//next tab
			case KeyEvent.VK_RIGHT :
				
				nextIndex = index + 1;
				
				//already the last item
				if (nextIndex >= this.panel.tabs.size())
					return;
				
				this.panel.setSelectedIndex(nextIndex);
				break;
			
			case KeyEvent.VK_W :
				
				// Ctrl+W closes the selected tab.
				if (e.isControlDown())
					this.panel.removeTab(index);
				
				break;
			
			case KeyEvent.VK_SPACE :
				
				// Space closes the selected tab too.
				this.panel.removeTab(index);
				break;
		}
			
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

}
