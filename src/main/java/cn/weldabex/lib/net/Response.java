/*
 * Plain holder pairing a result code with untyped result data; both stay 0 and null until set.
 */
package cn.weldabex.lib.net;

/**
 * 请求结果对象
 */
public class Response {
    private int resultCode;// 结果码, 取值见BaseActionResultCode
    private Object data;// 结果数据

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
