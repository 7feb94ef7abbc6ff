/*
 * Reports the outcome of a logout request as a boolean: true only for a successful HTTP status,
 * and false for any other status or a transport failure. No tokens are touched here.
 */
package com.melvirex.priviaapp.network.mapper;

import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LogoutCallback implements Callback<Void> {
    public final Function1 onLogout;

    public LogoutCallback(Function1 onLogout) {
        this.onLogout = onLogout;
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        onLogout.invoke(Boolean.FALSE);
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        onLogout.invoke(response.isSuccessful());
    }
}
