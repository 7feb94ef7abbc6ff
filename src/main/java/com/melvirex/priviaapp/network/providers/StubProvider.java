package com.melvirex.priviaapp.network.providers;

import p.l.b.l;
import p.l.c.g;

import r.e0;
import r.z;

public final class StubProvider implements Provider {
    private final l<z, e0> callback;

    public StubProvider(l<? super z, e0> callback) {
        g.e(callback, "callback");
        this.callback = (l<z, e0>) callback;
    }

    @Override
    public e0 send(z request) {
        g.e(request, "request");
        return (e0) this.callback.invoke(request);
    }
}
