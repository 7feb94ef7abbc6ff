/*
 * Backs the home screen. It loads member info and paged appointments through mapper singletons
 * into LiveData, holds the insurance list, and decides which sections the selected permission
 * allows. loadAppointments replaces the list for page 1, appends later pages and records
 * totalCount. It also posts a RefreshRunnable on the handler, and that runnable reloads page 1,
 * which posts the next one, so refreshes repeat every 15 minutes. updateMember reloads member info
 * after success, and cancelAppointment reloads page 1 after success. The loader is shown and
 * dismissed only when the context is a NewHomeActivity.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.analytics.AnalyticsConstants;
import app.analytics.CommonUtils;
import com.melvirex.priviaapp.network.InsuranceDetails;
import com.melvirex.priviaapp.network.mapper.AppointmentMapper;
import com.melvirex.priviaapp.network.mapper.MemberMapper;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.network.model.MemberInfo;
import com.melvirex.priviaapp.network.model.Permission;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class HomeViewModel extends ViewModel {
    /**
     * The no-argument Handler binds to the creating thread's Looper, so posted refreshes run on
     * that thread.
     */
    public Handler handler = new Handler();
    /**
     * 15 × 60 × 1000 = 900,000 ms.
     */
    public final long refreshIntervalMs = 15 * 60 * 1000;

    public MutableLiveData<Boolean> patientDemographicsLoaded;
    public MutableLiveData<Boolean> consentLoaded;
    public MutableLiveData<Boolean> billingLoaded;

    public MutableLiveData<MemberInfo> memberInfo;
    public final MutableLiveData<ArrayList<InsuranceDetails>> insuranceDetails;
    public MutableLiveData<ArrayList<Appointment>> appointments;

    /**
     * The page last requested; when a later page fails it drops back by one, so the next request
     * asks for the failed page again.
     */
    public int currentPage = 1;
    /**
     * The total reported by the last successful response, not the size of the loaded list.
     */
    public int totalCount;
    /** True from a request for appointments until its answer. */
    public boolean loadingAppointments;

    {
        patientDemographicsLoaded = new MutableLiveData<>();
        patientDemographicsLoaded.setValue(false);

        consentLoaded = new MutableLiveData<>();
        consentLoaded.setValue(false);

        billingLoaded = new MutableLiveData<>();
        billingLoaded.setValue(false);

        memberInfo = new MutableLiveData<>();
        memberInfo.setValue(null);

        insuranceDetails = new MutableLiveData<>();
        insuranceDetails.setValue(null);

        appointments = new MutableLiveData<>();
        appointments.setValue(null);
    }

    /**
     * True only when the permissions list exists and its entry at selectedPermissionIndex is
     * BILLING; a null entry gives false. The index must lie within the list.
     */
    public final boolean hasBillingPermission() {
        if (AnalyticsConstants.permissions != null) {
            Permission permission = AnalyticsConstants.permissions.get(AnalyticsConstants.selectedPermissionIndex);
            return CommonUtils.stringEquals(permission != null ? permission.getPermission() : null, "BILLING", true);
        }

        return false;
    }

    public final boolean isConsentToCallEnabled() {
        // A billing permission turns this off; otherwise the feature value decides, and it
        // defaults to true while features are not loaded.
        return hasBillingPermission() ? false : (AnalyticsConstants.features != null ? AnalyticsConstants.features.getConsentToCallOrTextEnabled() : true);
    }

    public final boolean isDemographicsEnabled() {
        // Same rule as above, but a null demographics value also defaults to true.
        return hasBillingPermission() ? false : (AnalyticsConstants.features != null && AnalyticsConstants.features.getPatientDemographicsEnabled() != null ? AnalyticsConstants.features.getPatientDemographicsEnabled() : true);
    }

    public final void loadMemberInfo(Context ctx) {
        MemberMapper.INSTANCE.getMemberInfo(
                ctx, (sendStatus, memberInfo) -> {
                    if (sendStatus && memberInfo != null) {
                        this.memberInfo.setValue(memberInfo.getMemberInfo());
                    }

                    return Unit.INSTANCE;
                });
    }

    /**
     * Linear scan that returns the first entry with a matching sequence number; a null sequence or
     * a missing list gives null.
     */
    public final InsuranceDetails findInsuranceBySequence(Integer sequence) {
        if (insuranceDetails.getValue() != null) {
            Iterator<InsuranceDetails> iterator = insuranceDetails.getValue().iterator();
            for (InsuranceDetails item; iterator.hasNext(); ) {
                item = iterator.next();
                int seqNumber = item.getSequenceNumber();
                if (sequence != null && seqNumber == sequence) {
                    return item;
                }
            }
        }

        return null;
    }

    public final void updateMember(
            Context ctx,
            Object updateObject,
            Function2<? super Boolean, ? super Integer, ?> onResult) {
        if (ctx instanceof NewHomeActivity)
            ((NewHomeActivity) ctx).showLoader("Updating...");

        MemberMapper.INSTANCE.updateMember(
                ctx,
                updateObject,
                (success, statusCode) -> {
                    if (ctx instanceof NewHomeActivity)
                        ((NewHomeActivity) ctx).dismissLoader();

                    // The caller's callback runs before the reload, so it sees the result while
                    // memberInfo still holds the old data.
                    onResult.invoke(success, statusCode);

                    if (success) {
                        loadMemberInfo(ctx);
                    }

                    return Unit.INSTANCE;
                });
    }

    /**
     * Cancels the appointment on the server. The callback gets the result; after a cancel the first
     * page is loaded again so the appointment leaves the list.
     */
    public final void cancelAppointment(Context ctx, Integer appointmentId, Function1<? super Boolean, Unit> onCancel) {
        AppointmentMapper.INSTANCE.cancelAppointment(
                ctx, appointmentId, (success) -> {
                    onCancel.invoke(success);
                    if (success) {
                        loadAppointments(ctx, 1, false);
                    }
                    return Unit.INSTANCE;
                });
    }

    public final void loadAppointments(Context ctx, final int page, boolean showLoader) {
        currentPage = page;
        loadingAppointments = true;

        if (showLoader && ctx instanceof NewHomeActivity)
            ((NewHomeActivity) ctx).showLoader("Fetching appointments...");

        AppointmentMapper.INSTANCE.getAppointments(
                ctx, currentPage, (status, appointmentsResponse) -> {
                    loadingAppointments = false;
                    if (status && appointmentsResponse != null &&
                            appointmentsResponse.getAppointments() != null) {
                        // Page 1 replaces the whole list, so a refresh or a cancel drops later
                        // pages that were loaded before.
                        if (currentPage == 1) {
                            appointments.setValue(appointmentsResponse.getAppointments());
                        } else {
                            // Appends in place, then sets the same list again so observers are
                            // notified; if no page-1 list was ever stored, checkNotNull throws.
                            ArrayList<Appointment> holder = appointments.getValue();
                            if (holder != null) {
                                holder.addAll(appointmentsResponse.getAppointments());
                            }
                            ArrayList<Appointment> updated = appointments.getValue();
                            Intrinsics.checkNotNull(updated);
                            appointments.setValue(updated);
                        }

                        totalCount = appointmentsResponse.getTotalCount();
                    } else if (currentPage > 1) {
                        // For example, a failed page 3 sets currentPage back to 2.
                        currentPage--;
                    }

                    if (showLoader && ctx instanceof NewHomeActivity)
                        ((NewHomeActivity) ctx).dismissLoader();

                    return Unit.INSTANCE;
                });

        // Clearing every pending message first leaves at most one refresh queued. No refresh is
        // posted for a context that is not an Activity or for an activity that is finishing.
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(
                    new RefreshRunnable(this, ctx), refreshIntervalMs);
        }
    }
}
