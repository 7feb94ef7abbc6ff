/*
 * Abstracts turning a Request into a Response; HTTPProvider and StubProvider implement it.
 */
package com.melvirex.priviaapp.network.providers;

import okhttp3.Request;
import okhttp3.Response;

public interface Provider {
    Response send(Request request);
}
