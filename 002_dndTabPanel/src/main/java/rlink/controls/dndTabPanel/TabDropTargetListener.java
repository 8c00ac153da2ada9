package rlink.controls.dndTabPanel;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class TabDropTargetListener implements DropTargetListener{
	public DnDTabPanel panel;
	/**
	 * Enter, exit and over all forward to the panel's dragging() call.
	 */
	@Override
	public void dragEnter(DropTargetDragEvent e) {
		panel.dragging();
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		panel.dragging();
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		panel.dragging();
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		
		// Set to true only after panel.drop succeeds, so the finally block reports the real
		// outcome.
		boolean success = false;
        try{
		    Transferable t = e.getTransferable();
		    
		    TabDataFlavor flavor = new TabDataFlavor();
		    // An unsupported flavor returns early, but the finally block still ends the drag with
		    // false.
		    if (!t.isDataFlavorSupported(flavor)) {
		       return;
		    }
		    
		    try{
			    TabItem ti = (TabItem)t.getTransferData(flavor);
			    
			    panel.drop(ti);
			    
			    success = true;
			    
			    e.dropComplete(true);
			    return;
		    }
		    catch(Exception ex){
		    	ex.printStackTrace();
		    	e.dropComplete(false);
		    }
        }
        finally{
            // always let the panel finish the drag, whether the drop succeeded or not
            panel.dragEnd(success);
        }
	    
	}
	


	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}
	
	
}
