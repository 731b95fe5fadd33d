package game.core2;

import com.google.gson.Gson;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

public class HttpClient {
    private static final Gson gson = new Gson();

    public interface ResponseCallback {
        public void onSuccess(String response);
        public void onFailure(String error);
    }

    public static void request(String url, final int method, Object data, final ResponseCallback callback) {
        // 创建 HttpRequest 对象
        Net.HttpRequest request = new Net.HttpRequest(method == 0 ? "GET" : "POST");

        // url is appended to this base path, so it should not start with a slash. The system
        // property server.url points the base path at another server.
        request.setUrl(System.getProperty("server.url", "http://203.0.113.10:8080/rivergame/")+url);
        request.setTimeOut(3000);

        // POST 请求时设置请求体
        if (method == 1 && data != null) {
            request.setHeader("Content-Type", "application/json");
            request.setContent(gson.toJson(data));
        }

        // 发送请求并处理响应
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void failed(Throwable throwable) {
                // getMessage can be null, so onFailure may receive null.
                callback.onFailure(throwable.getMessage());
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String result = httpResponse.getResultAsString();
                callback.onSuccess(result);
            }

            @Override
            public void cancelled() {
                callback.onFailure("cancelled");
            }
        });
    }
}
