/*
 * Callbacks a tab panel invokes when a tab is selected, changed or removed.
 */
package rlink.controls.dndTabPanel;

public interface DnDTabPanelListener{
	void onTabSelected(TabItem tab);
	
	void onTabItemChanged(TabItem tab);
	
	void onTabRemoved(TabItem tab);
}
