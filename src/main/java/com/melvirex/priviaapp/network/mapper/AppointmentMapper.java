/*
 * Wraps the appointment endpoints of APIService behind callback-style methods, reached through the
 * single INSTANCE. Each method first checks the login state and, when logged out, reports failure
 * at once without touching the network. Otherwise it builds a service, sends the request keyed by
 * AnalyticsConstants.thirdPartyId and hands the reply to a callback object that also handles a 401
 * by refreshing the token and retrying.
 */
package com.melvirex.priviaapp.network.mapper;

import android.content.Context;

import com.melvirex.priviaapp.network.APIService;
import com.melvirex.priviaapp.network.ServiceBuilder;
import com.melvirex.priviaapp.network.model.AppointmentsResponse;

import app.analytics.AnalyticsConstants;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AppointmentMapper {
    public static final AppointmentMapper INSTANCE = new AppointmentMapper();

    /**
     * page is passed through unchanged; the callback receives true with the response body, or
     * false with null.
     */
    public final void getAppointments(Context ctx, int page,
            Function2<? super Boolean, ? super AppointmentsResponse, ? extends Object> onAppointmentsReceipt) {
        if (!AnalyticsConstants.isLoggedIn()) {
            onAppointmentsReceipt.invoke(Boolean.FALSE, null);
            return;
        }
        ServiceBuilder.INSTANCE.buildService(APIService.class)
                .getAppointments(AnalyticsConstants.thirdPartyId, page, 20)
                .enqueue(new GetAppointmentsCallback(onAppointmentsReceipt, ctx));
    }

    public final void cancelAppointment(Context ctx, Integer appointmentID,
            Function1<? super Boolean, ? extends Object> onCancelReceipt) {
        if (!AnalyticsConstants.isLoggedIn()) {
            onCancelReceipt.invoke(Boolean.FALSE);
            return;
        }
        ServiceBuilder.INSTANCE.buildService(APIService.class)
                .cancelAppointment(AnalyticsConstants.thirdPartyId, appointmentID)
                .enqueue(new CancelAppointmentCallback(onCancelReceipt, ctx));
    }

    private AppointmentMapper() {}
}
