/*
 * Data flavor carrying a TabItem, named by TabItem's class name.
 */
package rlink.controls.dndTabPanel;

import java.awt.datatransfer.DataFlavor;

public class TabDataFlavor extends DataFlavor{
	public TabDataFlavor(){
		super(TabItem.class, TabItem.class.getName());
    }
}
