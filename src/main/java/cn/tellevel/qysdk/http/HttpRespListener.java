/*
 * Receives an HTTP outcome; HttpUtils.post calls it on the main looper.
 */
package cn.tellevel.qysdk.http;

public interface HttpRespListener {
    void onFail(String error);

    boolean onSuccess(String result);
}
