/*
 * Receives the id of the options menu item selected in an MVP base screen.
 */
package cn.talririx.library.common.mvp;

/**
 * 说明：菜单项点击回调，可以结合eventbus使用
 */
public interface MenuItemListener {
    public void onMenuItemClick(int menuItemId);
}
