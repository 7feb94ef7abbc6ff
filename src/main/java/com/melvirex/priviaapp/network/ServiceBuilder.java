/*
 * Builds the single Retrofit instance used to create API interfaces such as APIService. Static
 * initializers run top to bottom when the class loads: first the logger, then the header
 * interceptor, then the OkHttp client builder with its timeouts and both interceptors, and finally
 * Retrofit with the base URL and a Gson converter that keeps nulls. buildService only reads that
 * finished instance.
 */
package com.melvirex.priviaapp.network;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import app.analytics.PreferenceStore;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceBuilder {

    /**
     * Must end in "/"; the check below throws during class init otherwise. The system property
     * app.api.url points it elsewhere (the stub server in runs and tests).
     */
    private static final String URL = System.getProperty("app.api.url", "https://api.clinic.example/");

    public static final ServiceBuilder INSTANCE = new ServiceBuilder();
    
    private static final HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
    static {
        logger.setLevel(HttpLoggingInterceptor.Level.BASIC);
    }
    
    /**
     * The token is read from PreferenceStore on every request, so a new token takes effect without
     * rebuilding the client. A null token yields the header "Bearer null", because StringBuilder
     * appends a null String as that text.
     */
    private static final Interceptor headerInterceptor = chain -> {
        Request request = chain.request();
        Objects.requireNonNull(request);
        Request.Builder requestBuilder = request.newBuilder();
        
        StringBuilder bearer = new StringBuilder("Bearer ");
        String authorization = bearer.append(PreferenceStore.getAccessToken()).toString();
        requestBuilder.addHeader("Authorization", authorization);
        
        return chain.proceed(requestBuilder.build());
    };
    
    private static final OkHttpClient.Builder okHttp = new OkHttpClient.Builder();
    static {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        okHttp.connectTimeout(240L, timeUnit);
        okHttp.readTimeout(180L, timeUnit);
        okHttp.writeTimeout(180L, timeUnit);
        
        // Interceptors run in the order they are added, so the logger sees each request before the
        // Authorization header is attached.
        okHttp.addInterceptor(logger);
        
        // headerInterceptor is declared above this block, so static initialization has already set
        // it and this check passes.
        if (headerInterceptor == null) {
            throw new IllegalArgumentException("interceptor == null");
        }
        okHttp.addInterceptor(headerInterceptor);
    }
    
    private static final Retrofit.Builder builder = new Retrofit.Builder();
    
    private static final Retrofit retrofit;
    
    static {
        HttpUrl baseUrl = HttpUrl.get(URL);
        
        
        List list = baseUrl.pathSegments();
        // For the default URL the path segments are [""], so the last segment is empty and the
        // check passes. A base URL with the path /api gives ["api"] and throws.
        if (!"".equals(list.get(list.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        
        builder.baseUrl(baseUrl);
        
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        
        Gson gson = gsonBuilder.create();
        
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(okHttp.build());
        
        retrofit = builder.build();
        
    }
    
    /**
     * Each call returns a new proxy that implements serviceType; all of them share the same client
     * and converter.
     */
    public <T> T buildService(Class <T>serviceType) {
        Intrinsics.checkNotNullParameter(serviceType, "serviceType");
        Objects.requireNonNull(retrofit);
        return retrofit.create(serviceType);
    }
    
    private ServiceBuilder() {
    }
    
}
