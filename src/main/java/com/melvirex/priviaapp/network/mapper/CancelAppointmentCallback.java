/*
 * Handles the reply to an appointment cancellation and reports a single boolean to the caller. A
 * 401 triggers a foreground token refresh, whose result comes back through the inner
 * RefreshHandler. On success it re-sends a clone of the original call with this same callback, so
 * the retry's outcome reaches the same onCancelReceipt.
 */
package com.melvirex.priviaapp.network.mapper;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CancelAppointmentCallback implements Callback<Void> {
    public final Function1 onCancelReceipt;
    public final Context ctx;

    public CancelAppointmentCallback(Function1 onCancelReceipt, Context ctx) {
        this.onCancelReceipt = onCancelReceipt;
        this.ctx = ctx;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
            onCancelReceipt.invoke(Boolean.TRUE);
        } else if (response.raw().code() == 401) {
            // Unauthorized: refresh the token, then retry the call
            new AuthMapper().refreshToken(ctx, new RefreshHandler(call));
        } else {
            onCancelReceipt.invoke(Boolean.FALSE);
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // Network or conversion failures report false without any retry.
        onCancelReceipt.invoke(Boolean.FALSE);
    }

    final class RefreshHandler implements Function1<Boolean, Object> {
        public final Call<Void> call;

        RefreshHandler(Call<Void> call) {
            this.call = call;
        }

        @Override
        public Object invoke(Boolean refreshSuccess) {
            Object result;
            if (refreshSuccess) {
                // A Retrofit call can only be executed once, so a clone carrying the same request
                // is enqueued instead of the original.
                call.clone().enqueue(CancelAppointmentCallback.this);
                result = Unit.INSTANCE;
            } else {
                result = onCancelReceipt.invoke(Boolean.FALSE);
            }
            return result;
        }
    }

}
