package gank.com.andriodgamesdk.callback;

/**
 * Clicks on the floating menu's items.
 */
public interface OnSideMenuClickLister {
    /**
     * One method per menu item; adding an item means adding a method.
     */
    void clickUser();

    void clickContact();
}
