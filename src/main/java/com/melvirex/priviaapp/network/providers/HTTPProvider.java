package com.melvirex.priviaapp.network.providers;

import java.io.IOException;
import java.util.Objects;

import p.l.c.g;

import r.e0;
import r.j0.j.f;
import r.l;
import r.o_2;
import r.w;
import r.y;
import r.z;

public final class HTTPProvider implements Provider {
    private final w client = new w(new w.b());

    @Override
    public e0 send(z request) {
        try {
            g.e(request, "request");
            w client = this.client;
            Objects.requireNonNull(client);
            y call = new y(client, request, false);
            call.g = ((o_2) client.i_2).a;
            synchronized (call) {
                if (call.j) {
                    throw new IllegalStateException("Already Executed");
                }
                call.j = true;
            }
            Object callStackTrace = f.a_4.j("response.body().close()");
            call.e.c_3 = callStackTrace;
            call.f_3.i();
            Objects.requireNonNull(call.g);
            e0 response;
            try {
                if (false) {
                    throw (IOException) null;
                }
                l dispatcher = call.d.d_4;
                synchronized (dispatcher) {
                    dispatcher.d.add(call);
                }
                response = call.a();
            } catch (IOException e) {
                IOException error = call.c(e);
                Objects.requireNonNull(call.g);
                throw error;
            } finally {
                l dispatcher = call.d.d_4;
                dispatcher.a(dispatcher.d, call);
            }
            g.d(response, "client.newCall(request).execute()");
            return response;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
