/*
 * Sends an OkHttp request over the network with one shared client and returns its response,
 * passing any failure, including checked I/O exceptions, straight up to the caller unwrapped.
 */
package com.melvirex.priviaapp.network.providers;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HTTPProvider implements Provider {
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public Response send(Request request) {
        try {
            Intrinsics.checkNotNullParameter(request, "request");
            Objects.requireNonNull(client);
            // execute() is synchronous, so the calling thread blocks until the response arrives.
            return client.newCall(request).execute();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
