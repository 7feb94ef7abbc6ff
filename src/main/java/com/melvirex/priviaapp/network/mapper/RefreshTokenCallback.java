/*
 * Receives the result of a foreground token refresh. A successful reply with a body stores the new
 * access and refresh tokens, stamps AppConfig.lastRefreshTime and reports true. A successful reply
 * with no body reports false and leaves the stored tokens unchanged. A rejected refresh clears
 * both tokens and opens the start screen from ctx instead of invoking the callback, so a waiting
 * retry handler is not called.
 */
package com.melvirex.priviaapp.network.mapper;

import android.content.Context;

import com.melvirex.priviaapp.network.model.Auth;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;

import java.util.Date;

import app.analytics.AppConfig;
import app.analytics.PreferenceStore;

import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RefreshTokenCallback implements Callback<Auth> {
    public final Function1 onRefreshToken;
    public final Context ctx;

    @Override
    public void onFailure(Call<Auth> call, Throwable t) {
        onRefreshToken.invoke(Boolean.FALSE);
    }

    @Override
    public void onResponse(Call<Auth> call, Response<Auth> response) {

        if (response.isSuccessful()) {
            if (response.body() != null) {


                String token = response.body().getAccessToken();
                PreferenceStore.setAccessToken(token);

                token = response.body().getRefreshToken();
                PreferenceStore.setRefreshToken(token);


                // The timestamp is set before the callback runs, so the caller already sees the
                // new refresh time.
                AppConfig.lastRefreshTime = new Date();

                onRefreshToken.invoke(Boolean.TRUE);
                return;

            }
            onRefreshToken.invoke(Boolean.FALSE);
            return;
        }

        // Refresh rejected: clear the stored tokens and send the user back to the start screen
        PreferenceStore.setAccessToken("");
        PreferenceStore.setRefreshToken("");

        // Only NewHomeActivity gets its loader dismissed; any other context just has the start
        // screen launched.
        if (ctx instanceof NewHomeActivity)
            ((NewHomeActivity)ctx).dismissLoader();

        ctx.startActivity(QuickStartViewActivity.createLaunchIntent(ctx));
    }

    public RefreshTokenCallback(Function1 onRefreshToken, Context ctx) {
        this.onRefreshToken = onRefreshToken;
        this.ctx = ctx;
    }
}
