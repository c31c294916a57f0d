package com.bytedance.retrofit2;

import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderMap;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the maker's Retrofit fork, handing requests on to OkHttp. create() makes an API
 * interface whose @GET/@POST methods take the URL (@Url, else the base URL), headers (@HeaderMap)
 * and a byte[] body (@Body), and return a Call&lt;String&gt; with the body as text.
 */
public final class Retrofit {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String baseUrl;

    public Retrofit(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    Request request = request(method, args);
                    return (Call<String>) () -> {
                        try (Response response = CLIENT.newCall(request).execute()) {
                            return new SsResponse<>(response.code(), response.body() == null ? null : response.body().string());
                        }
                    };
                });
    }

    private Request request(Method method, Object[] args) {
        String url = baseUrl;
        Request.Builder builder = new Request.Builder();
        byte[] body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Url) {
                    url = (String) args[i];
                } else if (annotation instanceof Body) {
                    body = (byte[]) args[i];
                } else if (annotation instanceof HeaderMap && args[i] != null) {
                    for (Map.Entry<?, ?> header : ((Map<?, ?>) args[i]).entrySet()) {
                        if (header.getKey() != null && header.getValue() != null) {
                            builder.addHeader(header.getKey().toString(), header.getValue().toString());
                        }
                    }
                }
            }
        }
        builder.url(HttpUrl.get(url));
        if (method.isAnnotationPresent(POST.class)) {
            builder.post(RequestBody.create(body == null ? new byte[0] : body, null));
        } else if (!method.isAnnotationPresent(GET.class)) {
            throw new IllegalArgumentException(method.getName() + " has no HTTP method");
        }
        return builder.build();
    }
}
