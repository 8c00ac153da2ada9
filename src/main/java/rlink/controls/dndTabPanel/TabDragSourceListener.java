package rlink.controls.dndTabPanel;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Finishes a tab drag on the panel it started from: panel.dragEnd hears whether the drop succeeded.
 */
public class TabDragSourceListener implements DragSourceListener
{

	/**
	 * The panel the drag started from. This must be set before the drag starts.
	 */
	public DnDTabPanel panel;
	
	public TabDragSourceListener()
	{
		
	}
	
	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
		
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {
		
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
		
	}

	@Override
	public void dragExit(DragSourceEvent dse) {
		
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		this.panel.dragEnd(dsde.getDropSuccess());
	}

}
