/*
 * Shows or hides three account settings labels, mobile card on file, consent to call and
 * insurance, based on a Features value and a HomeViewModel. setVariable stores an input, sets its
 * dirty bit and schedules a rebind, and invalidateAll requests a full rebind. executeBindings
 * later takes and clears the bits under the lock and applies only the visibilities whose inputs
 * changed. Bit 1 stands for the features, bit 2 for the view model and bit 4 for a full rebind, so
 * mask 5 drives the mobile card label and mask 6 drives the other two.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.analytics.AnalyticsConstants;
import app.home.HomeViewModel;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Features;

public class AccountSettingsBinding extends AccountSettingsBindingBase {

    /**
     * Maps layout ids to slots 4 through 12 of the array that mapBindings fills. Slots 0 to 3 hold
     * the root scroll view and the three labels this class binds, so these indices and the
     * constructor's casts must stay in step.
     */
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1;

    public final ScrollView rootScroll;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.guideLineStart, 4);
        sViewsWithIds.put(R.id.guideLineEnd, 5);
        sViewsWithIds.put(R.id.currentlyViewingTV, 6);
        sViewsWithIds.put(R.id.userNameSpinner, 7);
        sViewsWithIds.put(R.id.infoTV, 8);
        sViewsWithIds.put(R.id.manageAccountTV, 9);
        sViewsWithIds.put(R.id.yourProfileTV, 10);
        sViewsWithIds.put(R.id.consetsAndFormsTV, 11);
        sViewsWithIds.put(R.id.privacyPolicyAndLegalTV, 12);
    }

    public AccountSettingsBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, null, sViewsWithIds));
    }

    // Takes the views mapped once from the root view.
    private AccountSettingsBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Slot 1 goes to the insurance label, slot 2 to the mobile card label and slot 3 to the
        // consent to call label, matching the parameter positions of the base constructor.
        super(bindingComponent, view, 0, (AppCompatTextView) objArr[2], (AppCompatTextView) objArr[3], (AppCompatTextView) objArr[11], (AppCompatTextView) objArr[6], (Guideline) objArr[5], (Guideline) objArr[4], (AppCompatTextView) objArr[8], (AppCompatTextView) objArr[9], (AppCompatTextView) objArr[12], (AppCompatSpinner) objArr[7], (AppCompatTextView) objArr[1], (AppCompatTextView) objArr[10]);
        this.mobileCardLabel.setTag(null);
        this.consentToCallLabel.setTag(null);
        ScrollView scrollView = (ScrollView) objArr[0];
        this.rootScroll = scrollView;
        scrollView.setTag(null);
        this.insuranceLabel.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Schedules a first pass before setVariable is ever called; with both inputs still null,
        // that pass hides all three labels.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long j;
        // Copying and clearing the bits in one locked step means a setVariable that runs during
        // this pass sets fresh bits for the next pass.
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Features features = this.mFeatures;
        HomeViewModel homeViewModel = this.mViewModel;
        boolean z = true;
        int i = 0;
        long j2 = j & 5;
        boolean z2;
        // Runs when the features changed or on a full rebind. Bit 64 records non-null features and
        // gates the getMobileCardOnFile call below; bit 32 records null.
        if (j2 != 0) {
            if (features != null) {
                z2 = true;
            } else {
                z2 = false;
            }
            if (j2 != 0) {
                if (z2) {
                    j |= 64;
                } else {
                    j |= 32;
                }
            }
        } else {
            z2 = false;
        }
        long j3 = j & 6;
        boolean z3;
        int i2;
        if (j3 != 0) {
            if (homeViewModel != null) {
                z3 = true;
            } else {
                z3 = false;
            }
            if (j3 != 0) {
                if (z3) {
                    j |= 1024;
                } else {
                    j |= 512;
                }
            }
            // Insurance stays hidden when the view model reports billing permission or the loaded features disable it.
            if (homeViewModel != null && !homeViewModel.hasBillingPermission()) {
                // Reads the static AnalyticsConstants.features, not mFeatures, so setting features
                // alone (bit 1) does not re-evaluate insurance; only bits 2 and 4 do. When that
                // static value is null, insurance shows whenever the view model lacks billing
                // permission.
                Features insuranceFeatures = AnalyticsConstants.features;
                if (insuranceFeatures != null ? !insuranceFeatures.getPatientInsuranceEnabled() : false) {
                    z = false;
                }
            } else {
                z = false;
            }
            if ((j & 6) != 0) {
                j |= z ? 4096 : 2048;
            }
            i2 = z ? View.VISIBLE : View.GONE;
        } else {
            i2 = 0;
            z3 = false;
        }
        boolean z4;
        if ((j & 1024) != 0 && homeViewModel != null) {
            z4 = homeViewModel.isConsentToCallEnabled();
        } else {
            z4 = false;
        }
        boolean z5;
        // Example: features whose getMobileCardOnFile() is false give j = 1 | 64, so z5 is false
        // and the label gets GONE. Null features never reach the getter.
        if ((64 & j) != 0 && features != null) {
            z5 = features.getMobileCardOnFile();
        } else {
            z5 = false;
        }
        long j4 = j & 5;
        int i3;
        if (j4 != 0) {
            if (!z2) {
                z5 = false;
            }
            if (j4 != 0) {
                j |= z5 ? 256 : 128;
            }
            if (!z5) {
                i3 = View.GONE;
            } else {
                i3 = 0;
            }
        } else {
            i3 = 0;
        }
        long j5 = j & 6;
        // Consent to call shows only for a non-null view model whose isConsentToCallEnabled() is
        // true. Otherwise i changes from 0, which is View.VISIBLE, to GONE.
        if (j5 != 0) {
            if (!z3) {
                z4 = false;
            }
            if (j5 != 0) {
                j |= z4 ? 16 : 8;
            }
            if (!z4) {
                i = View.GONE;
            }
        }
        // Each setter runs only when its mask matched, so setting the view model leaves the mobile
        // card label untouched.
        if ((j & 5) != 0) {
            this.mobileCardLabel.setVisibility(i3);
        }
        if ((j & 6) != 0) {
            this.consentToCallLabel.setVisibility(i);
            this.insuranceLabel.setVisibility(i2);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Requests a full rebind; bit 4 matches both the 5 and the 6 masks in executeBindings().
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Id 3 stores the features and sets bit 1, and id 6 stores the view model and sets bit 2.
        // A value of the wrong type throws ClassCastException, null is stored as is, and any other
        // id returns false without changes.
        if (3 == i) {
            this.mFeatures = (Features) obj;
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            notifyPropertyChanged(3);
            requestRebind();
            return true;
        } else if (6 != i) {
            return false;
        } else {
            this.mViewModel = (HomeViewModel) obj;
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            notifyPropertyChanged(6);
            requestRebind();
            return true;
        }
    }
}
