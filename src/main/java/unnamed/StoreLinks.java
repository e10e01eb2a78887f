/*
 * Constant holder that cannot be instantiated; screens elsewhere read its two fields.
 */
package unnamed;

/**
 * Links that the home screen opens outside the app.
 */
public final class StoreLinks {
    /** The publisher's page on the store, listing all its apps. */
    public static final String moreUrl = "https://play.google.com/store/apps/developer?id=Calsaro";
    /** The privacy policy page, opened from the drawer's logout item. */
    public static final String logoutUrl = "https://sites.google.com/view/calsaro-privacy-policy";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private StoreLinks() {
    }
}
