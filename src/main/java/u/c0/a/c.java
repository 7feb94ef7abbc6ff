package u.c0.a;

import java.io.IOException;
import java.io.Reader;

import n.c.c.p_2;
import n.c.c.z;

import r.g0;
import r.u_2;

import u.j;

public final class c<T> implements j {

    public final n.c.c.j a;
    public final z<T> b_3;

    public c(n.c.c.j gson, z<T> adapter) {
        this.a = gson;
        this.b_3 = adapter;
    }

    @Override
    public Object a(Object value) throws IOException {
        g0 body = (g0) value;
        n.c.c.j gson = a;
        Reader reader = body.d;
        // Reuses the reader already stored on the body. Otherwise it creates one with the content
        // type's charset, falling back to r.j0.c.i_2.
        if (reader == null) {
            u_2 mediaType;
            reader = new g0.a(body.s(), (mediaType = body.l()) != null ? mediaType.a(r.j0.c.i_2) : r.j0.c.i_2);
            body.d = reader;
        }
        n.c.c.e0.a jsonReader = new n.c.c.e0.a(reader);
        jsonReader.e = gson.i;
        Object result;
        try {
            result = b_3.a(jsonReader);
            // Trailing content after the value is rejected rather than ignored.
            if (jsonReader.i0() != n.c.c.e0.b.END_DOCUMENT) {
                throw new p_2("JSON document was not fully consumed.");
            }
        } finally {
            // The body is closed whether parsing succeeds or throws.
            body.close();
        }
        return result;
    }
}
