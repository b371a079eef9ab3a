/*
 * Fixed pair of HTTP status and raw body. getJson parses the body afresh on every call.
 */
package http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次请求的结果：HTTP 状态码和返回内容
 */
public class HttpResponse {

    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    /**
     * 返回内容解析成的 json，不是 json 时为空对象
     */
    public JSONObject getJson() {
        try {
            return new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
