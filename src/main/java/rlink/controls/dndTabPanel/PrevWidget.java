/*
 * Widget that scrolls the panel's tabs back; construction fails if prev.png is missing.
 */
package rlink.controls.dndTabPanel;

public class PrevWidget extends WidgetBase{
	public PrevWidget() throws Exception{
		icon = TabUtils.getAppIcon("DnDTabControl/prev.png", 16).getImage();
        name = "Scroll tabs";
	}
	
	@Override
	public void onAction(DnDTabPanel panel, boolean isPopupAction){
		panel.scrollPrev();	
	}
}
