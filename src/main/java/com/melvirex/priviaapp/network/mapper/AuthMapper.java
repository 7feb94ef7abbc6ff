/*
 * Issues the token refresh and logout requests, pairing each with a callback that updates the
 * stored tokens or reports the outcome. Both refresh methods do the same token swap before
 * building the service and differ only in the callback they attach. The foreground variant can
 * send the user to the start screen on rejection, while the background variant only clears the
 * tokens and reports false. Logout sends the currently stored token pair as the request body.
 */
package com.melvirex.priviaapp.network.mapper;

import android.content.Context;

import com.melvirex.priviaapp.network.APIService;
import com.melvirex.priviaapp.network.ServiceBuilder;
import com.melvirex.priviaapp.network.model.Auth;

import app.analytics.AnalyticsConstants;
import app.analytics.PreferenceStore;

import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;

public final class AuthMapper {
    /**
     * Used by the appointment callbacks on a 401. ctx goes to the callback so that a rejected
     * refresh can dismiss a loader and open the start screen.
     */
    public final void refreshToken(Context ctx, Function1<? super Boolean, ? extends Object> onRefreshToken) {

        // Store the refresh token as the current access token before requesting a new pair
        PreferenceStore.setAccessToken(PreferenceStore.getRefreshToken());

        APIService service = ServiceBuilder.INSTANCE.buildService(APIService.class);

        Call<Auth> refreshCall = service.refreshToken(AnalyticsConstants.thirdPartyId);

        RefreshTokenCallback callback = new RefreshTokenCallback(onRefreshToken, ctx);

        refreshCall.enqueue(callback);
    }

    /**
     * Takes no Context, so a rejected refresh only clears the stored tokens and reports false.
     */
    public final void refreshTokenInBackground(final Function1<? super Boolean, ? extends Object> onRefreshToken) {

        // Store the refresh token as the current access token before requesting a new pair
        PreferenceStore.setAccessToken(PreferenceStore.getRefreshToken());

        APIService service = ServiceBuilder.INSTANCE.buildService(APIService.class);
        Call<Auth> refreshCall = service.refreshToken(AnalyticsConstants.thirdPartyId);
        Callback<Auth> authCallback = new RefreshTokenInBackgroundCallback(onRefreshToken);
        refreshCall.enqueue(authCallback);
    }

    public final void logout(final Context ctx, final Function1<? super Boolean, ? extends Object> onLogout) {
        APIService service = ServiceBuilder.INSTANCE.buildService(APIService.class);
        Auth auth = new Auth(PreferenceStore.getAccessToken(), PreferenceStore.getRefreshToken());

        // ctx is not used here; the callback reports true only for a successful HTTP status.
        service.logout(auth).enqueue(new LogoutCallback(onLogout));
    }
}
