package httpcall;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** One Retrofit for one server: hands out the service interfaces bound to its base URL. */
public final class ApiClient {
    public final Retrofit retrofit;

    public ApiClient(String baseUrl, OkHttpClient client) {
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T getService(Class<T> service) {
        return create(service);
    }

    public <T> T service(Class<T> service) {
        return create(service);
    }
}
