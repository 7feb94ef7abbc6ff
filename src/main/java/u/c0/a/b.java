package u.c0.a;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ByteString;

import retrofit2.Converter;

public final class b<T> implements Converter<T, RequestBody> {
    public static final MediaType c = MediaType.get("application/json; charset=UTF-8");
    public static final Charset d = Charset.forName("UTF-8");

    public final Gson a;
    public final TypeAdapter<T> b;

    public b(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // Serialises into an in-memory buffer as UTF-8, which matches the charset declared in the
        // media type.
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), d);
        Gson gson = this.a;
        // The writer follows the gson settings (non-executable prefix, pretty printing, nulls).
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        b.write(jsonWriter, value);
        // Closing flushes the writer, so the buffer holds every byte before it is snapshotted.
        jsonWriter.close();
        MediaType mediaType = c;
        ByteString content = buffer.readByteString();
        return RequestBody.create(mediaType, content);
    }
}
