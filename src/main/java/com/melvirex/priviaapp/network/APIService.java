/*
 * Declares the REST calls the app makes as a Retrofit interface; each method returns a Call that
 * the caller executes or enqueues. Most calls identify the member with a third_party_id query
 * parameter. Paths resolve against the base URL and client built in ServiceBuilder, which also
 * adds the bearer Authorization header to every request. Responses are decoded into the model
 * classes by the Gson converter registered there.
 */
package com.melvirex.priviaapp.network;

import com.melvirex.priviaapp.network.model.AppointmentsResponse;
import com.melvirex.priviaapp.network.model.Auth;
import com.melvirex.priviaapp.network.model.ConversationsResponse;
import com.melvirex.priviaapp.network.model.FeaturesResponse;
import com.melvirex.priviaapp.network.model.MemberInfoResponse;
import com.melvirex.priviaapp.network.model.UpdateAPIResponse;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationDetailsResponse;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationReplyResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIService {

    /**
     * Unlike most calls here, this one sends no Accept: application/json header.
     */
    @GET("api/external/mobile/index")
    Call<FeaturesResponse> getFeatures();

    @GET("api/external/mobile/refresh_token")
    @Headers("Accept: application/json")
    Call<Auth> refreshToken(@Query("third_party_id") String thirdPartyId);

    @GET("api/external/mobile/get_member_telemedicine_appointments")
    @Headers("Accept: application/json")
    Call<AppointmentsResponse> getAppointments(
        @Query("third_party_id") String thirdPartyId,
        @Query("page") int page,
        @Query("limit") int limit
    );

    @GET("api/external/mobile/athena_conversations")
    @Headers("Accept: application/json")
    Call<ConversationsResponse> getConversations(
        @Query("third_party_id") String thirdPartyId,
        @Query("filter") String filter,
        @Query("page") int page,
        @Query("limit") int limit
    );

    /**
     * Form-encoded: conversation_id goes in the request body as a form field, while third_party_id
     * stays in the query string.
     */
    @PATCH("api/external/mobile/flag_conversation")
    @FormUrlEncoded
    Call<Boolean> flagConversation(@Query("third_party_id") String thirdPartyId,
                                                 @Field("conversation_id") String conversationId);

    @GET("api/external/mobile/athena_conversations/{id}")
    @Headers("Accept: application/json")
    Call<ConversationDetailsResponse> getConversationDetails(
        @Path("id") String conversationDetailsId,
        @Query("third_party_id") String thirdPartyId
    );

    @PATCH("api/external/mobile/mark_conversation_as_viewed")
    @FormUrlEncoded
    Call<Void> conversationRead(
        @Query("third_party_id") String thirdPartyId,
        @Field("conversation_id") String conversationId
    );

    /**
     * Here the member id is a path segment rather than a query parameter. Retrofit rejects a null
     * appointmentId, because path values must not be null.
     */
    @PATCH("api/external/mobile/v2/members/{third_party_id}/appointments/{appointment_id}/cancel")
    @Headers("Accept: application/json")
    Call<Void> cancelAppointment(@Path("third_party_id") String path,
                                                 @Path("appointment_id") Integer appointmentId);

    /**
     * The Auth object is serialized as the JSON request body by the Gson converter, with null
     * fields included.
     */
    @POST("api/external/mobile/logout")
    Call<Void> logout(@Body Auth notificationToken);
    
    /**
     * Each element of attachments is sent as a separate part. The advisorName argument is sent
     * under the part name message[link].
     */
    @Multipart
    @POST("api/external/mobile/athena_conversation_reply/{id}")
    Call<ConversationReplyResponse> replyConversation(
        @Path("id") String id,
        @Query("third_party_id") String thirdPartyId,
        @Part MultipartBody.Part[] attachments,
        @Part("message[body]") RequestBody message,
        @Part("message[link]") RequestBody advisorName
    );

    @GET("api/external/mobile/insurance_info")
    Call<InsuranceResponse> getInsuranceInfo(@Query("third_party_id") String thirdPartyId);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * in the base URL; the same holds for the next two calls. Both card images are file parts, and
     * the other four fields use the [insurance] part-name prefix.
     */
    @Headers("Accept: application/json")
    @Multipart
    @PATCH("/api/external/mobile/insurance_update")
    Call<UpdateAPIResponse> updateInsurance(
        @Query("third_party_id") String memberID, @Part MultipartBody.Part front_card, @Part MultipartBody.Part back_card,
        @Part("[insurance]insurance_type") RequestBody insurance_type, @Part("[insurance]dob") RequestBody dob,
        @Part("[insurance]full_name") RequestBody full_name, @Part("[insurance]patient_is_subscriber") RequestBody patient_is_subscriber);

    @GET("/api/external/mobile/member_info")
    Call<MemberInfoResponse> getMemberInfo(@Query("third_party_id") String third_party_id);

    /**
     * updatedFields can be any object. Gson serializes it as the JSON body and, because
     * serializeNulls is set, sends null fields as explicit nulls rather than leaving them out.
     */
    @Headers("Accept: application/json")
    @PATCH("/api/external/mobile/update_member")
    Call<UpdateAPIResponse> updateMemberInfo(@Query("third_party_id") String third_party_id, @Body Object updatedFields);

    /**
     * The id argument is sent as the visit_id part and the message argument as the advisor_name
     * part.
     */
    @Multipart
    @POST("api/telemedicine/visits/upload_attachments")
    Call<Void> uploadAttachment(
        @Part MultipartBody.Part[] attachments,
        @Part("visit_id") RequestBody id,
        @Part("advisor_name") RequestBody message
    );

}
