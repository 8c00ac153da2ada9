/*
 * Widget that scrolls the panel's tabs forward; construction fails if next.png is missing.
 */
package rlink.controls.dndTabPanel;

public class NextWidget extends WidgetBase{
	public NextWidget() throws Exception{
		icon = TabUtils.getAppIcon("DnDTabControl/next.png", 16).getImage();
        name = "Scroll tabs";
	}
	
	@Override
	public void onAction(DnDTabPanel panel, boolean isPopupAction){
		panel.scrollNext();	
	}
}
