package u.c0.a;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import n.c.c.z;

import r.a0;
import r.u_2;

import s.e;
import s.f;
import s.i;

import u.j;

public final class b<T> implements j {
    public static final u_2 c = u_2.b("application/json; charset=UTF-8");
    public static final Charset d = Charset.forName("UTF-8");

    public final n.c.c.j a;
    public final z<T> b;

    public b(n.c.c.j gson, z<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public Object a(Object value) throws IOException {
        // Serialises into an in-memory buffer as UTF-8, which matches the charset declared in the
        // media type.
        f buffer = new f();
        Writer writer = new OutputStreamWriter(new e(buffer), d);
        n.c.c.j gson = this.a;
        // When gson.g is set, the body starts with the line ")]}'" before the JSON.
        if (gson.g) {
            writer.write(")]}'\n");
        }
        n.c.c.e0.c jsonWriter = new n.c.c.e0.c(writer);
        if (gson.h_2) {
            jsonWriter.g = "  ";
            jsonWriter.h = ": ";
        }
        jsonWriter.k = gson.f;
        b.b(jsonWriter, (T) value);
        // Closing flushes the writer, so the buffer holds every byte before it is snapshotted.
        jsonWriter.close();
        u_2 mediaType = c;
        i content = buffer.X();
        return new a0(mediaType, content);
    }
}
