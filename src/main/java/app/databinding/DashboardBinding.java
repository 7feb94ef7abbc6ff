/*
 * Drives the dashboard's welcome description, unread-message text and group, appointments group
 * and an unread badge from two variables. setVariable stores the appointments (bit 0x1) or
 * memberInfo (bit 0x2) and schedules a rebind, while invalidateAll sets 0x4 for a full rebind.
 * executeBindings snapshots and clears the bits, computes texts and visibilities from whichever
 * inputs are dirty, and writes each view only when one of its inputs changed. Because the badge
 * depends on both variables, it is recomputed on any change.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.network.model.MemberInfo;
import com.melvirex.priviaapp.ui.customview.DashBoardViewPager;

import java.util.ArrayList;

public class DashboardBinding extends DashboardBaseBinding {

    /**
     * Maps view ids to slots 8 through 25; slots 0 to 7 hold the root, content layout, welcome and
     * messages texts, both groups, the badge and the container.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.billingLayout, 8);
        viewIdMap.put(R.id.layoutActionBar, 9);
        viewIdMap.put(R.id.youAreViewingLabel, 10);
        viewIdMap.put(R.id.profileImageView, 11);
        viewIdMap.put(R.id.nonBillingLayout, 12);
        viewIdMap.put(R.id.viewpager, 13);
        viewIdMap.put(R.id.indicatorTabLayout, 14);
        viewIdMap.put(R.id.ind1, 15);
        viewIdMap.put(R.id.ind2, 16);
        viewIdMap.put(R.id.ind3, 17);
        viewIdMap.put(R.id.unreadLabel, 18);
        viewIdMap.put(R.id.upcomingVisitsLabel, 19);
        viewIdMap.put(R.id.visitsRecyclerView, 20);
        viewIdMap.put(R.id.viewAllLabel, 21);
        viewIdMap.put(R.id.lineTV, 22);
        viewIdMap.put(R.id.customSelectionFrameLayout, 23);
        viewIdMap.put(R.id.permissionLabelTV, 24);
        viewIdMap.put(R.id.userSelectionExitLayout, 25);
    }

    public final ConstraintLayout rootLayout;
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView unreadBadge;

    // 0x1: appointments changed, 0x2: memberInfo changed, 0x4: full rebind
    public long dirtyFlags = -1L;

    public DashboardBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty-six slots cover indices 0 through 25.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, null, viewIdMap));
    }

    private DashboardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,
                (View) bindings[8],
                (FrameLayout) bindings[23],
                (ConstraintLayout) bindings[7],
                (AppCompatImageView) bindings[15],
                (AppCompatImageView) bindings[16],
                (AppCompatImageView) bindings[17],
                (LinearLayout) bindings[14],
                (View) bindings[9],
                (TextView) bindings[22],
                (ConstraintLayout) bindings[12],
                (AppCompatTextView) bindings[24],
                (AppCompatImageView) bindings[11],
                (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[18],
                (AppCompatTextView) bindings[3],
                (Group) bindings[4],
                (Group) bindings[5],
                (AppCompatTextView) bindings[19],
                (View) bindings[25],
                (AppCompatTextView) bindings[21],
                (DashBoardViewPager) bindings[13],
                (RecyclerView) bindings[20],
                (AppCompatTextView) bindings[10]);

        this.container.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.unreadBadge = (AppCompatTextView) bindings[6];
        this.unreadBadge.setTag(null);
        this.welcomeTV.setTag(null);
        this.messagesTV.setTag(null);
        this.unreadGroup.setTag(null);
        this.appointmentsGroup.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be found from the
        // view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is included in masks 0x5, 0x6 and 0x7, so after this every view is written
            // on the next pass.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 2 carries the appointments list and id 5 the member; both set their bit under the
        // lock, notify listeners and schedule a pass.
        if (2 == variableId) {
            this.appointments = (ArrayList<Appointment>) variable;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(2);
            requestRebind();
        } else if (5 == variableId) {
            this.memberInfo = (MemberInfo) variable;
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(5);
            requestRebind();
        } else {
            // Unknown ids leave all state alone and return false.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // This local shadows the field: the field is read and zeroed under the lock, and
            // everything below works on the local copy, so bits ORed in later never reach the
            // field.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ArrayList<Appointment> appointments = this.appointments;
        MemberInfo memberInfo = this.memberInfo;
        boolean hasAppointmentsOrUnread = true;
        boolean hasAppointments;
        int appointmentsVisibility;
        if ((dirtyFlags & 0x7L) != 0L) {
            // A null list counts as empty, so hasAppointments is false for both null and a size of
            // 0.
            hasAppointments = (appointments != null ? appointments.size() : 0) > 0;
            if ((dirtyFlags & 0x5L) != 0L) {
                dirtyFlags |= hasAppointments ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x7L) != 0L) {
                dirtyFlags |= hasAppointments ? 0x400L : 0x200L;
            }
            // Example: appointments set to an empty list gives dirty 0x1, mask 0x5 passes and
            // hasAppointments is false, so the appointments group becomes GONE; a single item
            // keeps it VISIBLE.
            if ((dirtyFlags & 0x5L) != 0L && !hasAppointments) {
                appointmentsVisibility = View.GONE;
            } else {
                appointmentsVisibility = View.VISIBLE;
            }
        } else {
            hasAppointments = false;
            appointmentsVisibility = View.VISIBLE;
        }
        Integer totalUnread = null;
        long memberInfoDirty = dirtyFlags & 0x6L;
        int unreadVisibility;
        String welcomeDescription;
        Spanned messagesText;
        boolean hasUnread;
        if (memberInfoDirty != 0L) {
            String firstname;
            String lastname;
            if (memberInfo != null) {
                lastname = memberInfo.getLastname();
                totalUnread = memberInfo.getTotalUnread();
                firstname = memberInfo.getFirstname();
            } else {
                lastname = null;
                firstname = null;
            }
            // A null total counts as zero unread for the count checks, while the message format
            // below still receives the raw Integer.
            int unreadCount = totalUnread == null ? 0 : totalUnread;
            String firstnameWithSpace = firstname + " ";
            boolean singleUnread = unreadCount == 1;
            hasUnread = unreadCount > 0;
            String fullName = firstnameWithSpace + lastname;
            if (memberInfoDirty != 0L) {
                dirtyFlags |= singleUnread ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x6L) != 0L) {
                dirtyFlags |= hasUnread ? 0x100L : 0x80L;
            }
            // Example: 1 unread gives an empty suffix and 3 gives "s"; 0 also gives "s", but the
            // unread group is then GONE.
            String pluralSuffix = singleUnread ? "" : "s";
            unreadVisibility = hasUnread ? View.VISIBLE : View.GONE;
            // The full name is firstname, a space, then lastname, formatted into the
            // cd_dashboard_welcome string as the welcome text's content description.
            welcomeDescription = String.format(welcomeTV.getResources().getString(R.string.cd_dashboard_welcome), fullName);
            // The message resource is formatted with the unread total and the suffix, then parsed
            // as HTML into a Spanned for the text view.
            messagesText = Html.fromHtml(messagesTV.getResources().getString(R.string.you_have_new_messages, totalUnread, pluralSuffix));
        } else {
            unreadVisibility = View.VISIBLE;
            messagesText = null;
            welcomeDescription = null;
            hasUnread = false;
        }
        // Bit 0x200 is set above only when some input was dirty and there are no appointments. If
        // only the appointments changed, the member block was skipped and hasUnread is still
        // false, so it is read again here from memberInfo before the badge decision uses it.
        if ((dirtyFlags & 0x200L) != 0L) {
            if (memberInfo != null) {
                totalUnread = memberInfo.getTotalUnread();
            }
            hasUnread = (totalUnread == null ? 0 : totalUnread.intValue()) > 0;
            if ((dirtyFlags & 0x6L) != 0L) {
                dirtyFlags |= hasUnread ? 0x100L : 0x80L;
            }
        }
        long anyDirty = dirtyFlags & 0x7L;
        int unreadBadgeVisibility;
        if (anyDirty != 0L) {
            // hasAppointmentsOrUnread starts true and falls back to hasUnread only when there are
            // no appointments. Example: 0 appointments and 0 unread make the badge VISIBLE; 0
            // appointments and 2 unread, or 3 appointments, make it GONE.
            if (!hasAppointments) {
                hasAppointmentsOrUnread = hasUnread;
            }
            if (anyDirty != 0L) {
                dirtyFlags |= hasAppointmentsOrUnread ? 0x10L : 0x8L;
            }
            unreadBadgeVisibility = hasAppointmentsOrUnread ? View.GONE : View.VISIBLE;
        } else {
            unreadBadgeVisibility = View.VISIBLE;
        }
        // The write phase runs in three parts: the badge on any change, the member-derived views
        // on mask 0x6, and the appointments group on mask 0x5.
        if ((dirtyFlags & 0x7L) != 0L) {
            this.unreadBadge.setVisibility(unreadBadgeVisibility);
        }
        if ((dirtyFlags & 0x6L) != 0L) {
            // The welcome content description is applied only when getBuildSdkInt() is 4 or
            // higher.
            if (getBuildSdkInt() >= 4) {
                this.welcomeTV.setContentDescription(welcomeDescription);
            }
            TextViewBindingAdapter.setText(this.messagesTV, messagesText);
            this.unreadGroup.setVisibility(unreadVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0L) {
            this.appointmentsGroup.setVisibility(appointmentsVisibility);
        }
    }
}
