package game.core2;

import com.google.gson.Gson;

import h.Gdx;
import h.Net;

public class HttpClient {
    private static final Gson gson = new Gson();

    public interface ResponseCallback {
        public void onSuccess(String response);
        public void onFailure(String error);
    }

    public static void request(String url, final int method, Object data, final ResponseCallback callback) {
        // 创建 HttpRequest 对象
        Net.HttpRequest request = new Net.HttpRequest(method == 0 ? "GET" : "POST");

        // url is appended to this base path, so it should not start with a slash.
        request.k("http://203.0.113.10:8080/rivergame/"+url);
        request.j(3000);

        // POST 请求时设置请求体
        if (method == 1 && data != null) {
            request.i("Content-Type", "application/json");
            request.h(gson.toJson(data));
        }

        // 发送请求并处理响应
        Gdx.f.a(request, new Net.HttpResponseListener() {
            @Override
            public void a(Throwable throwable) {
                // getMessage can be null, so onFailure may receive null.
                callback.onFailure(throwable.getMessage());
            }

            @Override
            public void b(Net.HttpResponse httpResponse) {
                String result = httpResponse.a();
                callback.onSuccess(result);
            }
        });
    }
}
