/*
 * Wraps one TabItem for a drag. initialize must run before use, because it sets both the tab and
 * the single supported flavor; until then flavors is null.
 */
package rlink.controls.dndTabPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TabTransferable implements Transferable {
	
	protected TabItem tabItem;
    protected DataFlavor[] flavors;
    
	public void initialize(TabItem ti) {
        tabItem = ti;
        flavors = new DataFlavor[1];
        flavors[0] = new DataFlavor(TabItem.class, TabItem.class.getName());
    }
	
	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		
		// Requests are matched by representation class name, so any flavor built on TabItem gets
		// the stored tab and any other flavor throws.
		if (flavor.getRepresentationClass().getName().compareTo(TabItem.class.getName()) == 0) {
            return tabItem;
        }
        else {
        	
            throw new UnsupportedFlavorException(flavor);
        }
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// flavors are matched by their human presentable name
		for (DataFlavor f : flavors) {
            // The presentable name here is TabItem's class name, so a TabDataFlavor matches.
            if (f.getHumanPresentableName().compareTo(flavor.getHumanPresentableName()) == 0) {
                return true;
            }
        }
        return false;
	}

}
