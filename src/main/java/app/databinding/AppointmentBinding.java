/*
 * Fills an appointment details screen from one Appointment: the provider photo, name, speciality
 * and content description, the visit type text, icon and address styling, and whether the address,
 * phone and website views show. setVariable stores the appointment with bit 1 and schedules a
 * rebind, and invalidateAll sets bit 2. executeBindings takes and clears the bits under the lock;
 * when either bit is set, it reads every getter once and writes all bound views together. The
 * office or virtual choice drives most of the output, and a null appointment or a null
 * isOfficeVisit is styled as virtual.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.analytics.AnalyticsConstants;
import app.analytics.ImageType;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.network.model.DepartmentAddress;
import com.melvirex.priviaapp.network.model.DepartmentPhone;

import kotlin.jvm.internal.Intrinsics;

public class AppointmentBinding extends AppointmentBindingBase {

    /**
     * Maps layout ids to slots 11 through 27. Slots 0 to 10 hold the root, the two groups and the
     * eight bound views, and the constructor's casts rely on these indices.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Holds all ones until the constructor's invalidateAll sets it to 2.
     */
    public long mDirtyFlags = -1;

    public final Group phoneGroup;

    public final ScrollView rootScroll;

    public final Group websiteGroup;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.guidelineStart, 11);
        sViewsWithIds.put(R.id.guidelineEnd, 12);
        sViewsWithIds.put(R.id.appointmentDateTV, 13);
        sViewsWithIds.put(R.id.visitDetailsTV, 14);
        sViewsWithIds.put(R.id.addToCalendarTV, 15);
        sViewsWithIds.put(R.id.actionButton, 16);
        sViewsWithIds.put(R.id.divider, 17);
        sViewsWithIds.put(R.id.youAreSeeingLabel, 18);
        sViewsWithIds.put(R.id.deptPhoneIV, 19);
        sViewsWithIds.put(R.id.deptPhoneTV, 20);
        sViewsWithIds.put(R.id.websiteIV, 21);
        sViewsWithIds.put(R.id.websiteLayout, 22);
        sViewsWithIds.put(R.id.divider2, 23);
        sViewsWithIds.put(R.id.cancelButton, 24);
        sViewsWithIds.put(R.id.cannotCancelTV, 25);
        sViewsWithIds.put(R.id.cancelButtonPadding, 26);
        sViewsWithIds.put(R.id.cannotCancelPadding, 27);
    }

    public AppointmentBinding(DataBindingComponent bindingComponent, View view) {
        // Asks for 28 slots, one past the highest index used, 27.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 28, null, sViewsWithIds));
    }

    // Takes the views mapped once from the root view.
    private AppointmentBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Bound views by slot: 1 visit type label, 2 provider photo, 3 provider name, 4
        // speciality, 6 visit type icon, 7 address type label, 8 address label and 9 website
        // label. These positions match the arguments the base constructor keeps.
        super(bindingComponent, view, 0, (AppCompatTextView) objArr[16], (TextView) objArr[15], (AppCompatImageView) objArr[6], (AppCompatTextView) objArr[8], (AppCompatTextView) objArr[13], (AppCompatButton) objArr[24], (View) objArr[26], (View) objArr[27], (AppCompatTextView) objArr[25], (AppCompatImageView) objArr[19], (AppCompatTextView) objArr[20], (View) objArr[17], (View) objArr[23], (Guideline) objArr[12], (Guideline) objArr[11], (AppCompatImageView) objArr[2], (AppCompatTextView) objArr[4], (AppCompatTextView) objArr[3], (AppCompatTextView) objArr[7], (AppCompatTextView) objArr[14], (AppCompatTextView) objArr[1], (AppCompatImageView) objArr[21], (LinearLayout) objArr[22], (AppCompatTextView) objArr[9], (AppCompatTextView) objArr[18]);
        this.visitTypeIcon.setTag(null);
        this.addressLabel.setTag(null);
        ScrollView scrollView = (ScrollView) objArr[0];
        this.rootScroll = scrollView;
        scrollView.setTag(null);
        Group group = (Group) objArr[10];
        this.websiteGroup = group;
        group.setTag(null);
        Group group2 = (Group) objArr[5];
        this.phoneGroup = group2;
        group2.setTag(null);
        this.providerPhoto.setTag(null);
        this.providerSpeciality.setTag(null);
        this.providerNameLabel.setTag(null);
        this.addressTypeLabel.setTag(null);
        this.visitTypeLabel.setTag(null);
        this.websiteLabel.setTag(null);
        // Stores the binding on the root view under R.id.dataBinding so it can be looked up later,
        // then invalidateAll schedules the first pass.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long j;
        // Taking and clearing the bits in one locked step lets a setVariable that arrives during
        // this pass mark the next pass.
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Appointment appointment = this.mAppointment;
        long j2 = j & 3;
        String str;
        String str2;
        String str3;
        int i;
        String str4;
        int i2;
        int i3;
        Drawable drawable;
        String str5;
        DepartmentAddress departmentAddress;
        boolean z;
        String str6;
        String str7;
        int i4;
        if (j2 != 0) {
            DepartmentPhone departmentPhone;
            Boolean isOfficeVisit;
            // With a null appointment every value stays null, so the pass hides the phone, website
            // and address views and shows the virtual visit styling.
            if (appointment != null) {
                str7 = appointment.getProviderPhoto();
                departmentPhone = appointment.getDepartmentPhone();
                str4 = appointment.getDepartmentWebsite();
                str = appointment.getProviderSpeciality();
                isOfficeVisit = appointment.isOfficeVisit();
                str2 = appointment.getProviderName();
                departmentAddress = appointment.getDepartmentAddress();
            } else {
                departmentAddress = null;
                str7 = null;
                departmentPhone = null;
                str = null;
                str2 = null;
                str4 = null;
                isOfficeVisit = null;
            }
            boolean z2;
            if (departmentPhone != null) {
                z2 = true;
            } else {
                z2 = false;
            }
            boolean z3;
            if (str4 != null) {
                z3 = true;
            } else {
                z3 = false;
            }
            // safeUnbox turns a null Boolean into false, so an unknown visit type follows the
            // virtual branch.
            z = ViewDataBinding.safeUnbox(isOfficeVisit);
            String str8 = str2 + " ";
            if (j2 != 0) {
                j |= z2 ? 8 : 4;
            }
            if ((j & 3) != 0) {
                // The phone and website groups depend only on null checks; an empty website string
                // still shows its group.
                j |= z3 ? 524288 : 262144;
            }
            if ((j & 3) != 0) {
                long j3;
                long j4;
                // Bits 128, 8192 and 131072 are set only for office visits. The later masks
                // 0x22080 and 0x2080 test those bits, so the address getType() is read only for
                // office visits.
                if (z) {
                    j4 = j | 32 | 128 | 512 | 8192 | 32768 | 131072;
                    j3 = 2097152;
                } else {
                    j4 = j | 16 | 64 | 256 | 4096 | 16384 | 65536;
                    j3 = 1048576;
                }
                j = j4 | j3;
            }
            str6 = departmentAddress != null ? departmentAddress.address() : null;
            i3 = z2 ? View.VISIBLE : View.GONE;
            i2 = z3 ? View.VISIBLE : View.GONE;
            // Office visits get the office_visit text, a priviaBlue type colour, the location icon
            // and importance 1 (View.IMPORTANT_FOR_ACCESSIBILITY_YES). Virtual visits get
            // virtual_visit, black, the virtual visit icon and importance 2 (NO).
            str3 = this.visitTypeLabel.getResources().getString(z ? R.string.office_visit : R.string.virtual_visit);
            i = ViewDataBinding.getColorFromResource(this.addressTypeLabel, z ? R.color.priviaBlue : R.color.black);
            if (z) {
                drawable = AppCompatResources.getDrawable(this.visitTypeLabel.getContext(), R.drawable.ic_location);
            } else {
                drawable = AppCompatResources.getDrawable(this.visitTypeLabel.getContext(), R.drawable.ic_virtual_visit);
            }
            i4 = z ? 1 : 2;
            String str9 = str8 + str;
            // Fills the cd_you_are_seeing template with the name, a space and the speciality; for
            // name P and speciality S the argument is "P S". The result becomes the name label's
            // content description.
            str5 = String.format(this.providerNameLabel.getResources().getString(R.string.cd_you_are_seeing), str9);
        } else {
            departmentAddress = null;
            str5 = null;
            drawable = null;
            i4 = 0;
            str3 = null;
            i = 0;
            str7 = null;
            i3 = 0;
            i2 = 0;
            str = null;
            str2 = null;
            str6 = null;
            str4 = null;
            z = false;
        }
        String str10;
        int i5;
        if ((j & 0x22080L) != 0) {
            if (departmentAddress != null) {
                str10 = departmentAddress.getType();
            } else {
                str10 = null;
            }
            long j5 = j & 0x2080L;
            // i5 is 0 (View.VISIBLE) when the address has a type, and GONE when the type or the
            // address itself is null.
            if (j5 != 0) {
                boolean z4;
                if (str10 != null) {
                    z4 = true;
                } else {
                    z4 = false;
                }
                if (j5 != 0) {
                    j |= z4 ? 2048 : 1024;
                }
                if (!z4) {
                    i5 = View.GONE;
                } else {
                    i5 = 0;
                }
            } else {
                i5 = 0;
            }
        } else {
            str10 = null;
            i5 = 0;
        }
        long j6 = j & 3;
        int i6;
        // Example outcomes: an office visit with a typed address shows the icon, type label and
        // address, while an office visit with no type hides all three. A virtual visit shows the
        // icon and the type label with the virtual_visit text, and hides the address.
        if (j6 != 0) {
            if (z) {
                i6 = i5;
            } else {
                i6 = 0;
            }
            if (!z) {
                i5 = View.GONE;
            }
            if (!z) {
                str10 = this.addressTypeLabel.getResources().getString(R.string.virtual_visit);
            }
        } else {
            str10 = null;
            i6 = 0;
            i5 = 0;
        }
        // Every view is written whenever bit 1 or 2 was set, so a single setVariable refreshes the
        // whole screen.
        if (j6 != 0) {
            this.visitTypeIcon.setVisibility(i6);
            TextViewBindingAdapter.setText(this.addressLabel, str6);
            this.addressLabel.setVisibility(i5);
            this.websiteGroup.setVisibility(i2);
            this.phoneGroup.setVisibility(i3);
            ImageView imageView = this.providerPhoto;
            // These Kotlin checks throw if the view or its context is null.
            Intrinsics.checkNotNullParameter(imageView, "view");
            final Context context = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            // Provider photo paths are relative to the portal host.
            AnalyticsConstants.loadImage(context, "https://portal.example/" + str7, imageView, ImageType.PROVIDER_PHOTO);
            TextViewBindingAdapter.setText(this.providerSpeciality, str);
            TextViewBindingAdapter.setText(this.providerNameLabel, str2);
            TextViewBindingAdapter.setText(this.addressTypeLabel, str10);
            this.addressTypeLabel.setTextColor(i);
            this.addressTypeLabel.setVisibility(i6);
            AppCompatTextView appCompatTextView = this.visitTypeLabel;
            if (drawable != null) {
                // setCompoundDrawablesRelative draws with the drawable's current bounds, so the
                // bounds are set to its intrinsic size first. Only the start drawable is replaced;
                // the top, end and bottom ones are passed back unchanged.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            Drawable[] compoundDrawablesRelative = appCompatTextView.getCompoundDrawablesRelative();
            appCompatTextView.setCompoundDrawablesRelative(drawable, compoundDrawablesRelative[1], compoundDrawablesRelative[2], compoundDrawablesRelative[3]);
            TextViewBindingAdapter.setText(this.visitTypeLabel, str3);
            TextViewBindingAdapter.setText(this.websiteLabel, str4);
            // These calls are guarded by getBuildSdkInt(); the content description
            // needs at least 4 and importance at least 16.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.providerNameLabel.setContentDescription(str5);
            }
            if (ViewDataBinding.getBuildSdkInt() >= 16) {
                this.addressTypeLabel.setImportantForAccessibility(i4);
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from a setVariable or invalidateAll until the next executeBindings clears the
            // bits.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 requests a full rebind and matches the mask 3 in executeBindings().
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Only id 1 is handled: it stores the appointment, sets bit 1 and schedules a rebind. Null
        // is allowed and a value of the wrong type throws ClassCastException; any other id returns
        // false.
        if (1 != i) {
            return false;
        }
        this.mAppointment = (Appointment) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }
}
