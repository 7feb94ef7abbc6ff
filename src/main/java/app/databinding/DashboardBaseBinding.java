/*
 * Abstract base for the dashboard binding. Its constructor receives the root and twenty-three
 * views, and keeps five of them in final fields for the subclass to write to. Alongside these sit
 * the memberInfo and appointments variables that the subclass's setVariable fills.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.network.model.MemberInfo;
import com.melvirex.priviaapp.ui.customview.DashBoardViewPager;

import java.util.ArrayList;

public abstract class DashboardBaseBinding extends ViewDataBinding {

    public DashboardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        
        ,
        View _internalCallbackBillingLayout, FrameLayout _internalCallbackCustomSelectionFrameLayout,
        ConstraintLayout _internalCallbackDarkView, AppCompatImageView _internalCallbackInd1, AppCompatImageView _internalCallbackInd2,
        AppCompatImageView _internalCallbackInd3, LinearLayout _internalCallbackIndicatorTabLayout,
        View _internalCallbackLayoutActionBar, TextView _internalCallbackLineTV, ConstraintLayout _internalCallbackNonBillingLayout,
        AppCompatTextView _internalCallbackPermissionLabelTV, AppCompatImageView _internalCallbackProfileImageView,
        AppCompatTextView _internalCallbackWelcomeTV, AppCompatTextView _internalCallbackUnreadLabel,
        AppCompatTextView _internalCallbackYouHaveNewMessagesTV,
        Group _internalCallbackYouHaveNewMessagesTVView1, Group _internalCallbackYouHaveNoMessagesTVView2,
        AppCompatTextView _internalCallbackYouHaveNoUpComingVisitsTV, View _internalCallbackuserSelectionExitLayout,
        AppCompatTextView _internalCallbackviewAllLabel, DashBoardViewPager _internalCallbackviewpager,
        RecyclerView _internalCallbackvisitsRecyclerView, AppCompatTextView _internalCallbackyouAreViewingLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        // Field names differ from argument names: container holds the dark-view argument,
        // unreadGroup holds YouHaveNewMessagesTVView1, and appointmentsGroup holds
        // YouHaveNoMessagesTVView2.
        this.container = _internalCallbackDarkView;
        this.welcomeTV = _internalCallbackWelcomeTV;
        this.messagesTV = _internalCallbackYouHaveNewMessagesTV;
        this.unreadGroup = _internalCallbackYouHaveNewMessagesTVView1;
        this.appointmentsGroup = _internalCallbackYouHaveNoMessagesTVView2;
    }

    // variables
    public MemberInfo memberInfo;
    /**
     * Assigning either variable directly sets no dirty bit; only the subclass's setVariable marks
     * it and requests a rebind, so that path is the one that refreshes the views.
     */
    public ArrayList<Appointment> appointments;

    // views
    public final ConstraintLayout container;

    public final AppCompatTextView welcomeTV;
    public final AppCompatTextView messagesTV;

    public final Group unreadGroup;

    public final Group appointmentsGroup;
}
