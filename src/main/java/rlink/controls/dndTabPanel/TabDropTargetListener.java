/*
 * Forwards drag enter, over and exit events to panel.dragging(). On a drop, it extracts a TabItem
 * through TabDataFlavor and passes it to panel.drop. panel.dragEnd then receives the outcome on
 * every path.
 */
package rlink.controls.dndTabPanel;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class TabDropTargetListener implements DropTargetListener
{

	/**
	 * This field must be assigned before any event arrives, since no constructor sets it and every
	 * handler dereferences it.
	 */
	public DnDTabPanel panel;
	
	public TabDropTargetListener()
	{
		
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		this.panel.dragging();
		this.panel.requestFocusInWindow();
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		this.panel.dragging();
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		this.panel.dragging();
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		boolean status = false;
		try
		{
			Transferable t;
			t = e.getTransferable();
			
			TabDataFlavor tabdf = new TabDataFlavor();
			// An unsupported flavor returns without acceptDrop, but the finally block still calls
			// dragEnd(false).
			if (!t.isDataFlavorSupported(tabdf))
			{
				return;
			}
			
			
			try
			{
				// The drop must be accepted before getTransferData is called.
				e.acceptDrop(DnDConstants.ACTION_MOVE);
				TabItem ti = (TabItem) t.getTransferData(tabdf);
				this.panel.drop(ti);
				status = true;
				e.dropComplete(true);
			}
			catch (Exception ex)
			{
				// A failure in the transfer, the cast or panel.drop is reported as a failed drop,
				// and status stays false.
				ex.printStackTrace();
				e.dropComplete(false);
			}
		}
		finally
		{			
			this.panel.dragEnd(status);
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		
	}

}
