/*
 * Holds the eight appointment views that the subclass's executeBindings writes, and the
 * Appointment it reads. The constructor receives every mapped view of the layout in a fixed order
 * and keeps only those eight in final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.melvirex.priviaapp.network.model.Appointment;

public abstract class AppointmentBindingBase extends ViewDataBinding {

    public final AppCompatImageView visitTypeIcon;

    public final AppCompatTextView addressLabel;

    public final AppCompatTextView addressTypeLabel;

    public final AppCompatTextView providerNameLabel;

    public final AppCompatImageView providerPhoto;

    public final AppCompatTextView providerSpeciality;

    public final AppCompatTextView visitTypeLabel;

    public final AppCompatTextView websiteLabel;

    /**
     * Set through the subclass's setVariable with id 1. It may be null, which the subclass renders
     * as an empty virtual visit.
     */
    public Appointment mAppointment;

    /**
     * Arguments kept after the local field count, counting views from one: 3rd visit type icon,
     * 4th address label, 16th provider photo, 17th speciality, 18th provider name, 19th address
     * type label, 21st visit type label and 24th website label. Reordering either these parameters
     * or the subclass's casts would bind the wrong views.
     */
    public AppointmentBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView appCompatTextView, TextView textView, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3, AppCompatButton appCompatButton, View view, View view2, AppCompatTextView appCompatTextView4, AppCompatImageView appCompatImageView2, AppCompatTextView appCompatTextView5, View view3, View view4, Guideline guideline, Guideline guideline2, AppCompatImageView appCompatImageView3, AppCompatTextView appCompatTextView6, AppCompatTextView appCompatTextView7, AppCompatTextView appCompatTextView8, AppCompatTextView appCompatTextView9, AppCompatTextView appCompatTextView10, AppCompatImageView appCompatImageView4, LinearLayout linearLayout, AppCompatTextView appCompatTextView11, AppCompatTextView appCompatTextView12) {
        super(_bindingComponent, _root, _localFieldCount);
        this.visitTypeIcon = appCompatImageView;
        this.addressLabel = appCompatTextView2;
        this.providerPhoto = appCompatImageView3;
        this.providerSpeciality = appCompatTextView6;
        this.providerNameLabel = appCompatTextView7;
        this.addressTypeLabel = appCompatTextView8;
        this.visitTypeLabel = appCompatTextView10;
        this.websiteLabel = appCompatTextView11;
    }
}
