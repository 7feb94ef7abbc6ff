/*
 * Holds only the enums that name the side menu's two groups and its items; the class keeps no
 * state of its own.
 */
package app.home;

import androidx.lifecycle.ViewModel;

public final class SideMenuViewModel extends ViewModel {
    public enum MenuGroup {
        MENU_MAIN,
        MENU_LEGAL;

        MenuGroup() {
        }
    }

    /**
     * ordinal() follows declaration order, so reordering these constants changes any ordinal-based
     * use.
     */
    public enum MenuItem {
        ACCOUNT,
        CONTACT_US,
        LANGUAGE_SERVICES,
        PRIVACY_POLICY_AND_LEGAL,
        BILL_PAY,
        SIGN_OUT,
        TERMS_OF_USE,
        PRIVACY_POLICY,
        HIPPA_PRIVACY;

        MenuItem() {
        }
    }
}
