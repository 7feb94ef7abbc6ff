package u.c0.a;

import java.io.IOException;
import java.io.Reader;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class c<T> implements Converter<ResponseBody, T> {

    public final Gson a;
    public final TypeAdapter<T> b_3;

    public c(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b_3 = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        ResponseBody body = value;
        Gson gson = a;
        // charStream() reuses the body's reader, decoding with the content type's charset or UTF-8.
        Reader reader = body.charStream();
        JsonReader jsonReader = gson.newJsonReader(reader);
        T result;
        try {
            result = b_3.read(jsonReader);
            // Trailing content after the value is rejected rather than ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            // The body is closed whether parsing succeeds or throws.
            body.close();
        }
        return result;
    }
}
