/*
 * Moves one tab by drag and drop: the tab is held in dragTab and wrapped in a TabTransferable when
 * the drag starts, and a drop is accepted only if the tab flavor is offered.
 */
package rlink.controls.dndTabPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class TabTransferHandler extends TransferHandler{
	public TabItem dragTab;
	
	@Override
	public int getSourceActions(JComponent c) {
		// Only moves are offered, never copy or link.
		return TransferHandler.MOVE;
	}
	
	@Override
	protected Transferable createTransferable(JComponent c) {
		// dragTab must be assigned before the drag starts; the tab itself is carried.
		TabTransferable tt = new TabTransferable();
		tt.initialize(dragTab);
		return tt;
	}

	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
	    // DataFlavor.equals compares MIME type and representation class, so TabTransferable's
	    // flavor, built the same way, matches.
	    for (DataFlavor f : transferFlavors) {
	        // Only the tab flavor, which importData reads, is accepted.
	        if (f.equals(new TabDataFlavor())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	@Override
	public boolean importData(JComponent comp, Transferable t) {
		TabItem ti = null;
		  try {
		    // Success means only that the tab could be read; any exception yields false.
		    ti = (TabItem)t.getTransferData(new TabDataFlavor());
		  }
		  catch (Exception ex) {
		    return false;
		  }

		  return true;
	}
	
	@Override
	public Icon getVisualRepresentation(Transferable t) {
		// No drag image is supplied.
		return null;
	}
}
