/*
 * Widget that asks the panel to show its tab menu; construction fails if menu.png is missing.
 */
package rlink.controls.dndTabPanel;

public class MenuWidget extends WidgetBase{
	public MenuWidget() throws Exception{
		icon = TabUtils.getAppIcon("DnDTabControl/menu.png", 16).getImage();
        name = "Show tab menu";
	}
	
	@Override
	public void onAction(DnDTabPanel panel, boolean isPopupAction){
		panel.showTabMenu();	
	}
}
