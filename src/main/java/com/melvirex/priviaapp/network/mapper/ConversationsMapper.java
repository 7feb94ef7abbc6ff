/*
 * Wraps the conversation endpoints of APIService in callback-style methods that report a success
 * flag and, where there is one, the parsed response body. Each method first checks
 * AnalyticsConstants.isNetworkAvailable and, when offline, reports false at once without building
 * any request. Otherwise it enqueues a Retrofit call. A 2xx response reports true, a 401 asks
 * AuthMapper to refresh the token and replays a clone of the same call through the same callback,
 * and any other status or transport failure reports false. Three methods keep a CommonUtils
 * progress dialog on screen while their request is in flight and dismiss it in the callbacks.
 */
package com.melvirex.priviaapp.network.mapper;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.melvirex.priviaapp.network.APIService;
import com.melvirex.priviaapp.network.ServiceBuilder;
import com.melvirex.priviaapp.network.model.ConversationsResponse;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationChat;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationChatAsset;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationDetailsResponse;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationReplyResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.analytics.AnalyticsConstants;
import app.analytics.CommonUtils;
import app.analytics.UnitAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields. Each method asks ServiceBuilder for an APIService and reads
 * AnalyticsConstants.thirdPartyId when it is called, so an instance carries nothing between calls.
 */
public final class ConversationsMapper {
    /**
     * Reports only a Boolean and ignores the Void body. Unlike flagConversation, it shows no
     * dialog and no network-error message, so the user sees nothing unless the caller acts on
     * false.
     */
    public final void conversationRead(Context ctx, String conversationId, Function1<? super Boolean, ? extends Object> onConversationsReceipt) {
        if (!AnalyticsConstants.isNetworkAvailable()) {
            onConversationsReceipt.invoke(false);
            return;
        }

        ServiceBuilder.INSTANCE.buildService(APIService.class).conversationRead(AnalyticsConstants.thirdPartyId, conversationId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Any 2xx status counts as success, and 401 is the only status that gets special
                // handling.
                if (response.isSuccessful()) {
                    onConversationsReceipt.invoke(true);
                } else if (response.raw().code() == 401) {
                    // Token expired: refresh it and retry the call on success
                    new AuthMapper().refreshToken(ctx, refreshed -> {
                        if (refreshed) {
                            // A Retrofit Call can run only once, so it is cloned. Inside the
                            // lambda, this is the enclosing anonymous Callback, so the retried
                            // response goes through these same branches, and another 401 starts
                            // another refresh.
                            call.clone().enqueue(this);
                            return Unit.INSTANCE;
                        }
                        // The refresh failed, so report false. The callback's own return value
                        // becomes the lambda's result.
                        return onConversationsReceipt.invoke(false);
                    });
                } else {
                    onConversationsReceipt.invoke(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                onConversationsReceipt.invoke(false);
            }
        });
    }

    /**
     * The second callback argument is the Boolean body on success and null on every failure path.
     * On success it can still be null if the response carries no body.
     */
    public final void flagConversation(Context ctx, String conversationId, Function2<? super Boolean, ? super Boolean, ? extends Object> onConversationsReceipt) {
        if (!AnalyticsConstants.isNetworkAvailable()) {
            // Unlike conversationRead, the offline path also shows the network-error message after
            // reporting false.
            onConversationsReceipt.invoke(false, null);
            AnalyticsConstants.showNetworkError(ctx, UnitAction.INSTANCE);
            return;
        }

        // The dialog is shown before the request is enqueued, so both onResponse and onFailure
        // must dismiss it or it stays on screen.
        final ProgressDialog dialog = CommonUtils.createProgressDialog(ctx, "Please wait...", null, new Function1<ProgressDialog, Unit>() {
            @Override
            public Unit invoke(ProgressDialog receiver) {
                receiver.hide();
                return Unit.INSTANCE;
            }
        }, 2);
        dialog.show();
        ServiceBuilder.INSTANCE.buildService(APIService.class).flagConversation(AnalyticsConstants.thirdPartyId, conversationId).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // The dialog is dismissed before the status is checked, so after a 401 it is
                // already gone while the refresh and the retry run.
                dialog.dismiss();
                if (response.isSuccessful()) {
                    onConversationsReceipt.invoke(true, response.body());
                } else if (response.raw().code() == 401) {
                    // Token expired: refresh it and retry the call on success
                    new AuthMapper().refreshToken(ctx, refreshed -> {
                        if (refreshed) {
                            call.clone().enqueue(this);
                            return Unit.INSTANCE;
                        }
                        return onConversationsReceipt.invoke(false, null);
                    });
                } else {
                    onConversationsReceipt.invoke(false, null);
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                dialog.dismiss();
                onConversationsReceipt.invoke(false, null);
            }
        });
    }

    /**
     * The int id is sent as its decimal string, so 42 becomes "42". Here it goes before
     * thirdPartyId, the reverse of the order in the other calls.
     */
    public final void getConversationDetails(Context ctx, int conversationId, Function2<? super Boolean, ? super ConversationDetailsResponse, ? extends Object> onConversationsReceipt) {
        if (!AnalyticsConstants.isNetworkAvailable()) {
            onConversationsReceipt.invoke(false, null);
            return;
        }

        final ProgressDialog dialog = CommonUtils.createProgressDialog(ctx, "Fetching details...", null, new Function1<ProgressDialog, Unit>() {
            @Override
            public Unit invoke(ProgressDialog receiver) {
                receiver.hide();
                return Unit.INSTANCE;
            }
        }, 2);
        dialog.show();
        ServiceBuilder.INSTANCE.buildService(APIService.class).getConversationDetails(String.valueOf(conversationId), AnalyticsConstants.thirdPartyId).enqueue(new Callback<ConversationDetailsResponse>() {
            @Override
            public void onResponse(Call<ConversationDetailsResponse> call, Response<ConversationDetailsResponse> response) {
                // Because of the isShowing check, a retried call that reaches this line after a
                // 401 does not dismiss the already-dismissed dialog a second time.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response.isSuccessful()) {
                    onConversationsReceipt.invoke(true, response.body());
                } else if (response.raw().code() == 401) {
                    // Token expired: refresh it and retry the call on success
                    new AuthMapper().refreshToken(ctx, refreshed -> {
                        if (refreshed) {
                            call.clone().enqueue(this);
                            return Unit.INSTANCE;
                        }
                        return onConversationsReceipt.invoke(false, null);
                    });
                } else {
                    onConversationsReceipt.invoke(false, null);
                }
            }

            @Override
            public void onFailure(Call<ConversationDetailsResponse> call, Throwable t) {
                dialog.dismiss();
                onConversationsReceipt.invoke(false, null);
            }
        });
    }

    /**
     * Fetches one page of conversations filtered by search. It shows no progress dialog and no
     * network-error message.
     */
    public final void getConversations(Context ctx, String search, int page, Function2<? super Boolean, ? super ConversationsResponse, ? extends Object> onConversationsReceipt) {
        if (!AnalyticsConstants.isNetworkAvailable()) {
            onConversationsReceipt.invoke(false, null);
            return;
        }
        APIService apiService = ServiceBuilder.INSTANCE.buildService(APIService.class);
        // A null search is sent as the empty string instead of being left out.
        if (search == null) {
            search = "";
        }
        // 20 is the fixed page size, and page is forwarded unchanged.
        apiService.getConversations(AnalyticsConstants.thirdPartyId, search, page, 20).enqueue(new Callback<ConversationsResponse>() {
            @Override
            public void onResponse(Call<ConversationsResponse> call, Response<ConversationsResponse> response) {
                if (response.isSuccessful()) {
                    onConversationsReceipt.invoke(true, response.body());
                } else if (response.raw().code() == 401) {
                    // Token expired: refresh it and retry the call on success
                    new AuthMapper().refreshToken(ctx, refreshed -> {
                        if (refreshed) {
                            call.clone().enqueue(this);
                            return Unit.INSTANCE;
                        }
                        return onConversationsReceipt.invoke(false, null);
                    });
                } else {
                    onConversationsReceipt.invoke(false, null);
                }
            }

            @Override
            public void onFailure(Call<ConversationsResponse> call, Throwable t) {
                onConversationsReceipt.invoke(false, null);
            }
        });
    }

    /**
     * Builds a multipart reply from the chat's assets, body text and link. If an asset cannot be
     * opened, the method ends with FileNotFoundException and onReply is not called. The offline
     * path and every response or failure report through onReply.
     */
    public final void replyConversation(Context ctx, String convId, ConversationChat replyConversationChat, Function2<? super Boolean, ? super ConversationReplyResponse, ? extends Object> onReply) throws FileNotFoundException {
        if (!AnalyticsConstants.isNetworkAvailable()) {
            onReply.invoke(false, null);
            AnalyticsConstants.showNetworkError(ctx, UnitAction.INSTANCE);
            return;
        }

        final ProgressDialog pd = CommonUtils.createProgressDialog(ctx, "Please wait...", null, new Function1<ProgressDialog, Unit>() {
            @Override
            public Unit invoke(ProgressDialog receiver) {
                receiver.hide();
                return Unit.INSTANCE;
            }
        }, 2);
        pd.show();
        // One multipart part per attached asset, read through the content resolver
        MultipartBody.Part[] fileParts = replyConversationChat.getConversationReplyAssets() != null ? new MultipartBody.Part[replyConversationChat.getConversationReplyAssets().size()] : new MultipartBody.Part[0];
        int loopCount = fileParts.length;
        int index = 0;
        // Each pass reads one asset completely before building its part, so the request is
        // enqueued only after every asset has been read.
        while (index < loopCount) {
            ArrayList<ConversationChatAsset> conversationReplyAssets = replyConversationChat.getConversationReplyAssets();
            Uri uri = Uri.parse(conversationReplyAssets.get(index).getUrl());
            ContentResolver contentResolver = ctx.getContentResolver();
            // openInputStream can throw FileNotFoundException, which leaves this method by its
            // throws clause once the progress dialog is dismissed. No request is enqueued then,
            // so no callback runs.
            InputStream inputStream;
            try {
                inputStream = contentResolver.openInputStream(uri);
            } catch (FileNotFoundException e) {
                pd.dismiss();
                throw e;
            }
            MediaType mediaType = MediaType.parse("*/*");
            RequestBody attachFile = RequestBody.create(mediaType, CommonUtils.readAllBytes(inputStream));
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // The bytes are already read; a failed close leaves nothing to undo.
            }
            StringBuilder sb = new StringBuilder();
            sb.append("message[assets_attributes][");
            sb.append(index);
            sb.append("][asset]");
            // The part name carries the asset's position: index 1 gives
            // message[assets_attributes][1][asset].
            String partName = sb.toString();
            String filename = conversationReplyAssets.get(index).getFilename();
            fileParts[index] = MultipartBody.Part.createFormData(partName, filename, attachFile);
            index++;
        }
        // A null body or link is sent as an empty text part instead of being left out, so the
        // request always has both fields.
        RequestBody convBody = RequestBody.create(MediaType.parse("text/plain"), replyConversationChat.getConversationReplyBody() != null ? replyConversationChat.getConversationReplyBody() : "");
        RequestBody convLink = RequestBody.create(MediaType.parse("text/plain"), replyConversationChat.getConversationReplyLink() != null && replyConversationChat.getConversationReplyLink().getLink() != null ? replyConversationChat.getConversationReplyLink().getLink() : "");
        APIService service = ServiceBuilder.INSTANCE.buildService(APIService.class);
        // On a 401 the cloned call resends the multipart body built above, so the assets are not
        // read again.
        service.replyConversation(convId, AnalyticsConstants.thirdPartyId, fileParts, convBody, convLink).enqueue(new Callback<ConversationReplyResponse>() {
            @Override
            public void onResponse(Call<ConversationReplyResponse> call, Response<ConversationReplyResponse> response) {
                // The dialog is dismissed first, so it is already gone during any refresh and
                // retry.
                pd.dismiss();
                if (response.isSuccessful()) {
                    onReply.invoke(true, response.body());
                } else if (response.raw().code() == 401) {
                    // Token expired: refresh it and retry the call on success
                    new AuthMapper().refreshToken(ctx, refreshed -> {
                        if (refreshed) {
                            call.clone().enqueue(this);
                            return Unit.INSTANCE;
                        }
                        return onReply.invoke(false, null);
                    });
                } else {
                    onReply.invoke(false, null);
                }
            }

            @Override
            public void onFailure(Call<ConversationReplyResponse> call, Throwable t) {
                // Unlike onResponse, onReply runs here before the dialog is dismissed, so the
                // dialog is still showing when the callback runs.
                onReply.invoke(false, null);
                pd.dismiss();
            }
        });

    }
}
