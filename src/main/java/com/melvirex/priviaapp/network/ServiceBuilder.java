package com.melvirex.priviaapp.network;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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
import okhttp3.internal.Util;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.logging.HttpLoggingInterceptor;

import app.analytics.PreferenceStore;

import retrofit2.Platform;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import u.y;

public final class ServiceBuilder {

    /**
     * Must end in "/"; the check below throws during class init otherwise.
     */
    private static final String URL = "https://api.clinic.example/";

    public static final ServiceBuilder INSTANCE = new ServiceBuilder();
    
    private static final HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
    static {
        // BASIC logs request and response lines only, no headers or bodies, so the Authorization
        // header is not logged.
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BASIC;
        HttpLoggingInterceptor httpLoggingInterceptor = logger;
        httpLoggingInterceptor.level = logLevel;
    }
    
    /**
     * Adds a bearer token read from PreferenceStore at request time, so a refreshed token is used
     * on the next call without rebuilding the client.
     */
    private static final Interceptor headerInterceptor = chain -> {
        Request request = chain.request();
        Objects.requireNonNull(request);
        Request.Builder addHeader = new Request.Builder(request);
        
        StringBuilder bearer = new StringBuilder("Bearer ");
        PreferenceStore preferenceStore = PreferenceStore.INSTANCE;
        String join = bearer.append(PreferenceStore.getToken()).toString();
        addHeader.headers.add("Authorization", join);
        Request build = addHeader.build();
        
        // Assumes the chain is OkHttp's RealInterceptorChain; other chain types fail the cast.
        RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
        return realInterceptorChain.proceed(build, realInterceptorChain.streamAllocation, realInterceptorChain.httpCodec, realInterceptorChain.connection);
    };
    
    private static final OkHttpClient.Builder okHttp = new OkHttpClient.Builder();
    static {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Timeouts in seconds: 240 to connect, 180 to read and write.
        okHttp.connectTimeout = Util.checkDuration("timeout", 240L, timeUnit);
        okHttp.readTimeout = Util.checkDuration("timeout", 180L, timeUnit);
        okHttp.writeTimeout = Util.checkDuration("timeout", 180L, timeUnit);
        
        // The logger runs before the header interceptor, so logged requests do not yet carry
        // Authorization.
        okHttp.interceptors.add(logger);
        
        if (headerInterceptor == null) {
            throw new IllegalArgumentException("interceptor == null");
        }
        okHttp.interceptors.add(headerInterceptor);
    }
    
    private static final Retrofit.Builder builder = new Retrofit.Builder();
    
    private static final Retrofit retrofit;
    
    static {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.parse(null, URL);
        HttpUrl baseUrl = urlBuilder.build();
        
        
        List list = baseUrl.pathSegments;
        // A trailing "/" leaves an empty last path segment; without it relative endpoint paths
        // would drop the last segment.
        if (!"".equals(list.get(list.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        
        builder.baseUrl = baseUrl;
        
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Nulls are serialized, so null-valued fields appear in request bodies.
        gsonBuilder.serializeNulls();
        
        Gson gson = gsonBuilder.create();
        
        GsonConverterFactory factory = GsonConverterFactory.create(gson);
        builder.converterFactories.add(factory);
        OkHttpClient client = okHttp.build();
        builder.callFactory = client;
        
        retrofit = builder.build();
        
    }
    
    @SuppressWarnings({"unchecked", "BooleanMethodIsAlwaysInverted"})
    public <T> T buildService(Class <T>serviceType) {
        Intrinsics.checkNotNullParameter(serviceType, "serviceType");
        @SuppressWarnings("UnnecessaryLocalVariable")
        Retrofit retrofit = ServiceBuilder.retrofit;
        
        Objects.requireNonNull(retrofit);
        if (!serviceType.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        } else {
            if (serviceType.getInterfaces().length > 0) {
                throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
            } else {
                // When eager validation is on, every non-default method is parsed now, so bad
                // annotations fail here instead of on first call.
                if (retrofit.validateEagerly) {
                    Platform platform = Platform.PLATFORM;
                    for (Method method : serviceType.getDeclaredMethods()) {
                        if (!platform.isDefaultMethod(method)) {
                            retrofit.loadServiceMethod(method);
                        }
                    }
                }
                Object o = Proxy.newProxyInstance(serviceType.getClassLoader(), new Class[]{serviceType}, new y(retrofit, serviceType));
                return (T) o;
            }
        }
    }
    
    private ServiceBuilder() {
    }
    
}
