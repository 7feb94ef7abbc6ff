/*
 * Fetches and updates the signed-in member's profile through APIService and reports each result
 * through a Kotlin function callback instead of a return value. Both methods require
 * AnalyticsConstants.isLoggedIn and key the request by its thirdPartyId; when the user is logged
 * out they fail at once without sending a request. On a 401 reply they ask AuthMapper to refresh
 * the token. If the refresh succeeds, a clone of the original call is re-enqueued with the same
 * callback, so the final result still arrives through one of its branches.
 */
package com.melvirex.priviaapp.network.mapper;

import android.content.Context;

import com.melvirex.priviaapp.network.APIService;
import com.melvirex.priviaapp.network.ServiceBuilder;
import com.melvirex.priviaapp.network.model.MemberInfoResponse;
import com.melvirex.priviaapp.network.model.UpdateAPIResponse;

import app.analytics.AnalyticsConstants;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MemberMapper {
    public static final MemberMapper INSTANCE = new MemberMapper();
    
    /**
     * The callback receives (true, body) on a 2xx reply; every other path, including a failed
     * refresh, yields (false, null) and carries no status code.
     */
    public final void getMemberInfo(Context ctx, final Function2<? super Boolean, ? super MemberInfoResponse, ? extends Object> onMemberInfoReceipt) {
        if (!AnalyticsConstants.isLoggedIn()) {
            onMemberInfoReceipt.invoke(false, null);
            return;
        }
        ServiceBuilder.INSTANCE.buildService(APIService.class).getMemberInfo(AnalyticsConstants.thirdPartyId).enqueue(new Callback<MemberInfoResponse>() {
            public void onFailure(Call<MemberInfoResponse> call, Throwable throwable) {
                onMemberInfoReceipt.invoke(false, null);
            }

            public void onResponse(final Call<MemberInfoResponse> call, Response<MemberInfoResponse> response) {
                if (response.isSuccessful()) {
                    onMemberInfoReceipt.invoke(true, response.body());
                } else if (response.code() == 401) {
                    final Callback<MemberInfoResponse> self = this;
                    // Retries the call once the token has been refreshed
                    final class RetryAfterRefresh extends Lambda<Object> implements Function1<Boolean, Object> {
                        RetryAfterRefresh() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Boolean refreshed) {
                            if (refreshed) {
                                // The clone is needed because a Retrofit Call that has already run
                                // cannot be enqueued again; reusing self means a 401 on the retry
                                // goes through this refresh path again.
                                call.clone().enqueue(self);
                                return Unit.INSTANCE;
                            }
                            return onMemberInfoReceipt.invoke(false, null);
                        }
                    }
                    // Nothing is reported yet; the callback fires once the refresh finishes,
                    // either from RetryAfterRefresh or from the retried call.
                    new AuthMapper().refreshToken(ctx, new RetryAfterRefresh());
                } else {
                    onMemberInfoReceipt.invoke(false, null);
                }
            }
        });
    }

    /**
     * The member payload is passed unchanged to updateMemberInfo. The callback gets the HTTP code
     * from any server reply, 500 when the request fails without a reply, and null when the user is
     * logged out.
     */
    public final void updateMember(Context ctx, Object member, final Function2<? super Boolean, ? super Integer, ? extends Object> onMemberInfoReceipt) {
        if (AnalyticsConstants.isLoggedIn()) {
            ServiceBuilder.INSTANCE.buildService(APIService.class).updateMemberInfo(AnalyticsConstants.thirdPartyId, member).enqueue(new Callback<UpdateAPIResponse>() {
                public void onFailure(Call<UpdateAPIResponse> call, Throwable throwable) {
                    onMemberInfoReceipt.invoke(false, Integer.valueOf(500));
                }

                public void onResponse(final Call<UpdateAPIResponse> call, final Response<UpdateAPIResponse> response) {
                    if (response.isSuccessful()) {
                        onMemberInfoReceipt.invoke(true, response.code());
                    } else if (response.code() == 401) {
                        final Callback<UpdateAPIResponse> self = this;
                        // Retries the call once the token has been refreshed
                        final class RetryAfterRefresh extends Lambda<Object> implements Function1<Boolean, Object> {
                            RetryAfterRefresh() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Boolean refreshed) {
                                if (refreshed) {
                                    call.clone().enqueue(self);
                                    return Unit.INSTANCE;
                                }
                                // A failed refresh reports the 401 from the original response, so
                                // the caller receives (false, 401).
                                return onMemberInfoReceipt.invoke(false, Integer.valueOf(response.code()));
                            }
                        }
                        new AuthMapper().refreshToken(ctx, new RetryAfterRefresh());
                    } else {
                        onMemberInfoReceipt.invoke(false, Integer.valueOf(response.code()));
                    }
                }
            });
        } else {
            onMemberInfoReceipt.invoke(false, null);
        }
    }

    private MemberMapper() {
    }
}
