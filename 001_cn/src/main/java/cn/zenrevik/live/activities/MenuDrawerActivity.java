/*
 * Base activity that attaches a MenuDrawer on the left, behind the content, using the
 * activity_behind layout at 270 dp wide; initMenuDrawer must run before getMenuDrawer returns it
 * or the touch toggles are called.
 */
package cn.zenrevik.live.activities;

import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.base.uilib.menudrawer.MenuDrawer;
import cn.zenrevik.base.uilib.menudrawer.Position;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;

public class MenuDrawerActivity extends KwFragmentActivity {

	protected MenuDrawer menuDrawer;

	protected void initMenuDrawer() {
		menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, 0);
		menuDrawer.setMenuView(R.layout.activity_behind);
		int menuSize = DimenUtils.dpToPx(270.0F);
		menuDrawer.setMenuSize(menuSize);
		menuDrawer.setDropShadowSize(0);
		menuDrawer.setTouchMode(2);
	}
	
	public MenuDrawer getMenuDrawer(){
		return menuDrawer;
	}
	
	public void disableMenuTouch() {
		menuDrawer.setTouchMode(2);
	}
	
	public void enableMenuTouch(){
		menuDrawer.setTouchMode(0);
	}
	
}
