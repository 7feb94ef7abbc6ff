package u.c0.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds body converters from the gson instance: class c reads response bodies and class b writes
 * request bodies, both for the given type.
 */
public final class a extends Converter.Factory {

    public final Gson a;

    public a(Gson gson) {
        a = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter adapter = a.getAdapter(TypeToken.get(type));
        return new c<>(a, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter adapter = a.getAdapter(TypeToken.get(type));
        return new b<>(a, adapter);
    }
}
