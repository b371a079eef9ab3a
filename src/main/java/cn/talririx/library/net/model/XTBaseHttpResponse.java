/*
 * Plain holder for an error reply's code and message. code is an int here, while BaseHttpBean
 * keeps it as a String.
 */
package cn.talririx.library.net.model;

/**
 * 错误返回的 code 和 message
 */
public class XTBaseHttpResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
