/*
 * Calls the virtual visit server's endpoints for one visit and turns the replies into Visit
 * objects. Each method builds an OkHttp request with an Accept: application/json header and hands
 * it to the Provider, which is the HTTP transport by default or a stub that answers through a
 * callback. visitResponse is the shared decoder: it parses successful bodies and turns error codes
 * into Throwables carrying localized messages read from the Context. getVisitStatus and
 * updateJoinStatus catch Exceptions, while fetch and join let failures propagate.
 */
package com.melvirex.priviaapp.network;

import android.content.Context;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Visit;
import com.melvirex.priviaapp.network.providers.HTTPProvider;
import com.melvirex.priviaapp.network.providers.Provider;
import com.melvirex.priviaapp.network.providers.StubProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import app.net.MediaTypes;
import app.visit.url.UrlMarker;
import app.visit.url.VisitUrl;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A wrapper for the virtual visit server end-points
 *
 * @param provider Transport protocol-specific data provider
 */
public final class PriviaClient {
    /**
     * Visit API response
     */
    public Visit fetch(UrlMarker joinUrl) {
        Intrinsics.checkNotNullParameter(joinUrl, "joinUrl");
        Request.Builder builder = new Request.Builder();
        builder.url("null");
        builder.header("Accept", "application/json");
        Request request = builder.build();
        Intrinsics.checkNotNullExpressionValue(request, "request");
        // A non-2xx response throws from visitResponse instead of returning.
        return visitResponse(provider.send(request));
    }
    
    public Visit getVisitStatus(String visitUrl) {
        Intrinsics.checkNotNullParameter(visitUrl, "visitUrl");
        // Any Exception from building, sending or decoding gives null. The catch does not cover
        // the plain Throwable that visitResponse raises for 404, other error codes or unparsable
        // JSON, so those still reach the caller.
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(visitUrl + "/visit_status");
            builder.method("GET", null);
            builder.header("Accept", "application/json");
            Request request = builder.build();
            Intrinsics.checkNotNullExpressionValue(request, "request");
            return visitResponse(provider.send(request));
        } catch (Exception e) {
            return null;
        }
    }
    
    public Visit join(VisitUrl visitUrl) {
        Intrinsics.checkNotNullParameter(visitUrl, "visitUrl");
        Request.Builder builder = new Request.Builder();
        // The URL is the VisitUrl's string form followed by /join, and the body is the JSON object
        // {"platform":"mobile"}.
        builder.url(visitUrl + "/join");
        Map<String, String> singletonMap = Collections.singletonMap("platform", "mobile");
        Intrinsics.checkNotNullExpressionValue(singletonMap, "java.util.Collections.si\u2026(pair.first, pair.second)");
        Intrinsics.checkNotNullParameter(singletonMap, "$this$toRequestBody");
        RequestBody body = RequestBody.create(MediaTypes.jsonMediaType, new JSONObject(singletonMap).toString());
        Intrinsics.checkNotNullExpressionValue(body, "RequestBody.create(jsonT…NObject(this).toString())");
        builder.post(body);
        builder.header("Accept", "application/json");
        Request request = builder.build();
        Intrinsics.checkNotNullExpressionValue(request, "request");
        return visitResponse(provider.send(request));
    }
    
    public void updateJoinStatus(String visitUrl, String status) {
        Intrinsics.checkNotNullParameter(visitUrl, "visitUrl");
        Intrinsics.checkNotNullParameter(status, "status");
        try {
            // Each call uses a new random UUID as the multipart boundary.
            String boundary = UUID.randomUUID().toString();
            List<MultipartBody.Part> list = new ArrayList<>();
    
            MediaType formType = MultipartBody.FORM;
            Objects.requireNonNull(formType, "type == null");
            if (!formType.type().equals("multipart")) {
                throw new IllegalArgumentException("multipart != " + formType);
            } else {
                // The status part is created with no content type, so it is sent as a plain form
                // field named status.
                RequestBody statusBody = RequestBody.create(null, status);
                MultipartBody.Part statusPart = MultipartBody.Part.createFormData("status", null, statusBody);
                Objects.requireNonNull(statusPart, "part == null");
                list.add(statusPart);
                // list always holds statusPart here, so this branch and the multipart type check
                // above do not throw for MultipartBody.FORM. The body itself is built from
                // statusPart directly.
                if (list.isEmpty()) {
                    throw new IllegalStateException("Multipart body must have at least one part.");
                } else {
                    MultipartBody multipartBody = new MultipartBody.Builder(boundary).setType(formType).addPart(statusPart).build();
                    Intrinsics.checkNotNullExpressionValue(multipartBody, "MultipartBody.Builder()\n…                 .build()");
                    Request.Builder builder = new Request.Builder();
                    builder.url(visitUrl + "/update_join_status");
                    builder.post(multipartBody);
                    builder.header("Accept", "application/json");
                    Request request = builder.build();
                    Intrinsics.checkNotNullExpressionValue(request, "request");
                    // The response is discarded and any Exception is swallowed below, so the
                    // caller gets no sign of failure.
                    provider.send(request);
                }
            }
        } catch (Exception e) {
            // Do nothing.
        }
    }
    
    /**
     * Example: the body of a 422 reply is read as text and passed, with the localized
     * unknown-error message, to VisitError.fromJson, and the result is thrown; a 500 reply throws
     * a plain Throwable with that unknown-error message. Every Throwable raised here, including an
     * IOException from reading the body, is rethrown through sneakyThrow, so the method needs no
     * throws clause.
     */
    private Visit visitResponse(Response response) {
        try {
            String errorJson;
            String unknownMessage;

            if (response.isSuccessful()) {
                try {
                    ResponseBody body = response.body();
                    // A missing body is passed to fromJson as null. A JSONException becomes the
                    // bad-response message.
                    return Visit.Companion.fromJson(body != null ? body.string() : null);
                } catch (JSONException e) {
                    throw new Throwable(ctx.getString(R.string.error_bad_response));
                }
            }

            switch (response.code()) {
                case 404:
                    throw new Throwable(ctx.getString(R.string.error_visit_missing));
                case 422:
                    ResponseBody body = response.body();
                    errorJson = body != null ? body.string() : null;
                    unknownMessage = ctx.getString(R.string.error_visit_unknown);
                    Intrinsics.checkNotNullExpressionValue(unknownMessage, "ctx.getString(R.string.error_visit_unknown)");
                    throw VisitError.Companion.fromJson(errorJson, unknownMessage);
                default:
                    throw new Throwable(ctx.getString(R.string.error_visit_unknown));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    private final Context ctx;
    private final Provider provider;
    
    public PriviaClient(Context ctx, Provider provider) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(provider, "provider");
        this.ctx = ctx;
        this.provider = provider;
    }
    
    /**
     * Talks to the visit server over HTTP.
     */
    public PriviaClient(Context ctx) {
        this(ctx, new HTTPProvider());
    }

    /**
     * Bit 2 of defaultsMask chooses the HTTP transport over the given provider: a mask of 2
     * ignores provider and a mask of 0 uses it. Other bits and the marker have no effect.
     */
    public PriviaClient(Context context, Provider provider, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? new HTTPProvider() : provider);
    }
    
    /**
     * Every request goes to the callback through StubProvider instead of the network, so responses
     * can be scripted.
     */
    public PriviaClient(Context ctx, Function1<? super Request, Response> callback) {
        this(ctx, new StubProvider(callback));
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown
        // unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(e)" to
        // satisfy flow analysis, although the method never returns.
        throw (T) thrown;
    }
}
