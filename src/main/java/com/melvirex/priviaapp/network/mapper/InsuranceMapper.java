/*
 * Wraps two authenticated insurance requests, one fetching the user's insurance record and one
 * uploading an updated record with card images, and delivers each outcome asynchronously through a
 * Kotlin function callback. Both methods first check the login state from AnalyticsConstants and
 * use its thirdPartyId as the user key, so a logged-out user gets an immediate failure without any
 * network call. Requests go through a service built by ServiceBuilder and are enqueued on
 * Retrofit. A 401 reply triggers AuthMapper.refreshToken, after which a clone of the same call is
 * re-enqueued with the same callback.
 */
package com.melvirex.priviaapp.network.mapper;

import android.content.Context;

import com.melvirex.priviaapp.network.APIService;
import com.melvirex.priviaapp.network.InsuranceResponse;
import com.melvirex.priviaapp.network.ServiceBuilder;
import com.melvirex.priviaapp.network.model.Insurance;
import com.melvirex.priviaapp.network.model.UpdateAPIResponse;

import java.io.File;

import app.analytics.AnalyticsConstants;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class InsuranceMapper {
    /**
     * Single shared instance, since the constructor is private; the class has no fields of its
     * own, so callers share no state through it.
     */
    public static final InsuranceMapper INSTANCE = new InsuranceMapper();
    
    /**
     * Invokes the callback with (true, body) on a 2xx reply and with (false, null) on every other
     * outcome: not logged in, transport failure, a non-401 error, or a failed token refresh.
     */
    public final void getUserInsurances(Context ctx, final Function2<? super Boolean, ? super InsuranceResponse, ? extends Object> onUserInsuranceReceipt) {
        if (!AnalyticsConstants.isLoggedIn()) {
            onUserInsuranceReceipt.invoke(false, null);
            return;
        }
        ServiceBuilder.INSTANCE.buildService(APIService.class).getInsuranceInfo(AnalyticsConstants.thirdPartyId).enqueue(new Callback<InsuranceResponse>() {
            public void onFailure(Call<InsuranceResponse> call, Throwable throwable) {
                onUserInsuranceReceipt.invoke(false, null);
            }

            // A success passes the parsed body, which Retrofit may leave null for an empty reply;
            // a 401 defers to a token refresh; any other status ends as a failure.
            public void onResponse(final Call<InsuranceResponse> call, Response<InsuranceResponse> response) {
                if (response.isSuccessful()) {
                    onUserInsuranceReceipt.invoke(true, response.body());
                } else if (response.code() == 401) {
                    // Captured so the retried call reports through this same callback; a second
                    // 401 on the retry therefore starts another refresh.
                    final Callback<InsuranceResponse> self = this;
                    // Retries the call once the token has been refreshed
                    final class RetryAfterRefresh extends Lambda<Object> implements Function1<Boolean, Object> {
                        RetryAfterRefresh() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Boolean refreshed) {
                            if (refreshed) {
                                // A Retrofit Call can be executed only once, so clone makes a
                                // fresh copy of the same request to enqueue.
                                call.clone().enqueue(self);
                                return Unit.INSTANCE;
                            }
                            return onUserInsuranceReceipt.invoke(false, null);
                        }
                    }
                    // The callback is not invoked here; it fires later, either from
                    // RetryAfterRefresh or from the retried call.
                    new AuthMapper().refreshToken(ctx, new RetryAfterRefresh());
                } else {
                    onUserInsuranceReceipt.invoke(false, null);
                }
            }
        });
    }

    /**
     * The callback's second argument is the HTTP code from any server reply, 500 when no reply
     * arrived, and null when the user is not logged in.
     */
    public final void updateInsurance(Context ctx, Insurance insurance, final Function2<? super Boolean, ? super Integer, ? extends Object> onUpdateInsuranceReceipt) {
        String backFileName = null;
        if (AnalyticsConstants.isLoggedIn()) {
            String frontFileName;
            File insuranceCardFrontFile = insurance.getInsuranceCardFrontFile();
            if (insuranceCardFrontFile != null) {
                frontFileName = insuranceCardFrontFile.getName();
            } else {
                frontFileName = null;
            }
            MediaType imageType = MediaType.parse("image/*");
            File cardFile = insurance.getInsuranceCardFrontFile();
            // Both card files must be set: checkNotNull throws a NullPointerException before any
            // request is built if the front or back file is null, and that exception reaches the
            // caller rather than the callback.
            Intrinsics.checkNotNull(cardFile);
            // Sends the file's bytes under the field name shown, with the file's own name as the
            // filename and a generic image media type.
            MultipartBody.Part frontPart = MultipartBody.Part.createFormData("[insurance]insurance_card_front", frontFileName, RequestBody.create(imageType, cardFile));
            File insuranceCardBackFile = insurance.getInsuranceCardBackFile();
            if (insuranceCardBackFile != null) {
                backFileName = insuranceCardBackFile.getName();
            }
            imageType = MediaType.parse("image/*");
            cardFile = insurance.getInsuranceCardBackFile();
            Intrinsics.checkNotNull(cardFile);
            MultipartBody.Part backPart = MultipartBody.Part.createFormData("[insurance]insurance_card_back", backFileName, RequestBody.create(imageType, cardFile));
            // The scalar fields go as text/plain parts, and String.valueOf turns the type and the
            // subscriber flag into text, so true is sent as "true".
            RequestBody insuranceType = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(insurance.getInsuranceType()));
            RequestBody dob = RequestBody.create(MediaType.parse("text/plain"), insurance.getDob());
            RequestBody fullName = RequestBody.create(MediaType.parse("text/plain"), insurance.getFullName());
            RequestBody patientIsSubscriber = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(insurance.getPatientIsSubscriber()));
            APIService service = ServiceBuilder.INSTANCE.buildService(APIService.class);
            service.updateInsurance(AnalyticsConstants.thirdPartyId, frontPart, backPart, insuranceType, dob, fullName, patientIsSubscriber)
                    .enqueue(new Callback<UpdateAPIResponse>() {
                    public void onFailure(Call<UpdateAPIResponse> call, Throwable throwable) {
                        // A transport failure with no HTTP reply is reported with code 500.
                        onUpdateInsuranceReceipt.invoke(false, Integer.valueOf(500));
                    }

                    public void onResponse(final Call<UpdateAPIResponse> call, final Response<UpdateAPIResponse> response) {
                        if (response.isSuccessful()) {
                            // Passes the actual success code, such as 200 or 201, rather than a
                            // fixed value.
                            onUpdateInsuranceReceipt.invoke(true, response.code());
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
                                    // If the refresh fails, the 401 from the original response is
                                    // reported, so the caller sees (false, 401).
                                    return onUpdateInsuranceReceipt.invoke(false, Integer.valueOf(response.code()));
                                }
                            }
                            new AuthMapper().refreshToken(ctx, new RetryAfterRefresh());
                        } else {
                            onUpdateInsuranceReceipt.invoke(false, Integer.valueOf(response.code()));
                        }
                    }
                });
            // Returning here keeps the logged-out branch below from also invoking the callback.
            return;
        }
        onUpdateInsuranceReceipt.invoke(false, null);
    }

    private InsuranceMapper() {
    }
}
