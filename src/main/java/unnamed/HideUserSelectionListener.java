/*
 * Hides the user selection on a DashboardFragment when a view is clicked. Kinds 0 and 1 both pass
 * the held fragment to the static DashboardFragment.hideUserSelection, and any other kind throws a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import com.melvirex.priviaapp.ui.fragments.DashboardFragment;

public final class HideUserSelectionListener implements View.OnClickListener {
    // Selects which of the bundled click handlers this instance runs.
    public final int kind;
    public final Object fragment;

    @Override
    public final void onClick(View it) {
        switch (this.kind) {
            case 0:
                DashboardFragment.hideUserSelection((DashboardFragment) this.fragment);
                break;
            case 1:
                DashboardFragment.hideUserSelection((DashboardFragment) this.fragment);
                break;
            default:
                throw null;
        }

    }

    /**
     * fragment must be a DashboardFragment, since onClick casts it without a check.
     */
    public HideUserSelectionListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
