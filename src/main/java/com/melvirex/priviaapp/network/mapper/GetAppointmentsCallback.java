/*
 * Handles the reply to a request for a page of appointments and passes the caller a success flag
 * plus the response body. A 401 hands control to a foreground token refresh, and the inner
 * RefreshHandler receives its result. On success it re-sends a clone of the original call with
 * this same callback, so the caller sees only the outcome of the retry. Every other non-success
 * status and any transport failure yield false with a null body.
 */
package com.melvirex.priviaapp.network.mapper;

import android.content.Context;

import com.melvirex.priviaapp.network.model.AppointmentsResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GetAppointmentsCallback implements Callback<AppointmentsResponse> {
    public final Function2 onAppointmentsReceipt;
    public final Context ctx;

    public GetAppointmentsCallback(Function2 onAppointmentsReceipt, Context ctx) {
        this.onAppointmentsReceipt = onAppointmentsReceipt;
        this.ctx = ctx;
    }

    @Override
    public void onResponse(
            Call<AppointmentsResponse> call, Response<AppointmentsResponse> response) {
        if (response.isSuccessful()) {
            // A successful status is enough here; the body is forwarded without a null check.
            onAppointmentsReceipt.invoke(Boolean.TRUE, response.body());
        } else if (response.raw().code() == 401) {
            // Unauthorized: refresh the token, then retry the call
            new AuthMapper().refreshToken(ctx, new RefreshHandler(call));
        } else {
            onAppointmentsReceipt.invoke(Boolean.FALSE, null);
        }
    }

    @Override
    public void onFailure(Call<AppointmentsResponse> call, Throwable t) {
        onAppointmentsReceipt.invoke(Boolean.FALSE, null);
    }

    final class RefreshHandler implements Function1<Boolean, Object> {
        public final Call<AppointmentsResponse> call;

        RefreshHandler(Call<AppointmentsResponse> call) {
            this.call = call;
        }

        @Override
        public Object invoke(Boolean refreshSuccess) {
            Object result;
            if (refreshSuccess) {
                // Retrofit calls run only once, hence the clone, which repeats the same page
                // request.
                call.clone().enqueue(GetAppointmentsCallback.this);
                result = Unit.INSTANCE;
            } else {
                result = onAppointmentsReceipt.invoke(Boolean.FALSE, null);
            }
            return result;
        }
    }

}
