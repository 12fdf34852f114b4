package cn.ralrotra.client717571.json;

/**
 * JSON 解析异常
 **/
public class JSONException extends Exception {
}
