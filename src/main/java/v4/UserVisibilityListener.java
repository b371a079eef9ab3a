/*
 * Two callbacks with no return value. Each page decides from the flag alone whether it is the page
 * now shown.
 */
package v4;

/**
 * A page inside a pager that is told when it is shown to the user and when it is hidden.
 */
public interface UserVisibilityListener {

    /**
     * @param flag the id of the page now shown; a page is visible when it is its own id
     */
    void onListShowToUser(String flag);

    void onPageHidden();
}
