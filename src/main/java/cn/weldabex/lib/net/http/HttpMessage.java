/*
 * Supplies the URL, method, parameters, body and headers for an HTTP request, each chosen from the
 * action id and its data.
 */
package cn.weldabex.lib.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.params.HttpParams;

public interface HttpMessage {
    String getUrl(int actionId, Object data);

    String getMethod(int actionId, Object data);

    HttpParams getParams(int actionId, Object data);

    HttpEntity getBody(int actionId, Object data);

    Header[] getHeaders(int actionId, Object data);
}
