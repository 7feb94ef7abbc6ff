/*
 * Answers each request by calling the supplied function instead of using the network, so the
 * response is whatever that function returns.
 */
package com.melvirex.priviaapp.network.providers;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Response;

public final class StubProvider implements Provider {
    private final Function1<Request, Response> callback;

    public StubProvider(Function1<? super Request, Response> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The cast drops the wildcard so the field can be invoked with a Request.
        this.callback = (Function1<Request, Response>) callback;
    }

    @Override
    public Response send(Request request) {
        Intrinsics.checkNotNullParameter(request, "request");
        return this.callback.invoke(request);
    }
}
