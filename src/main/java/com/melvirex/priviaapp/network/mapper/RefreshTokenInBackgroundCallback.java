/*
 * Receives the result of a background token refresh, which has no Context and so never navigates.
 * A successful reply with a body stores both new tokens and reports true, while an error status
 * clears both tokens. A successful reply without a body, an error status and a transport failure
 * all report false.
 */
package com.melvirex.priviaapp.network.mapper;

import com.melvirex.priviaapp.network.model.Auth;

import java.util.Date;

import app.analytics.AppConfig;
import app.analytics.PreferenceStore;

import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RefreshTokenInBackgroundCallback implements Callback<Auth> {

    public final Function1 onRefreshToken;

    @Override
    public void onFailure(Call<Auth> call, Throwable t) { onRefreshToken.invoke(Boolean.FALSE);
    }

    @Override
    public void onResponse(Call<Auth> call, Response<Auth> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                PreferenceStore.setAccessToken(response.body().getAccessToken());
                PreferenceStore.setRefreshToken(response.body().getRefreshToken());
                this.onRefreshToken.invoke(Boolean.TRUE);
                // Unlike the foreground callback, this updates the timestamp after onRefreshToken
                // runs, so code inside the callback still sees the previous refresh time.
                AppConfig.lastRefreshTime = new Date();
                return;
            }
        } else {
            PreferenceStore.setAccessToken("");
            PreferenceStore.setRefreshToken("");
        }

        this.onRefreshToken.invoke(Boolean.FALSE);
    }

    public RefreshTokenInBackgroundCallback(Function1 onRefreshToken) {
        this.onRefreshToken = onRefreshToken;
    }

}
