/*
 * Contract a request object fulfils for NetworkWorker: it supplies URL, method and form or
 * multipart parameters, receives the raw response text, and then reports success, error and parsed
 * results to callers.
 */
package com.brarino.se.network;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public interface IResource {

    public void setResponseContent(String response);

    public String getURL();

    public Map makeParam(Map<String, String> param);

    public VolleyError getError();

    public boolean isSuccessed();

    public List getList();

    public Object getData();

    public String getErrorMsg();

    public int getErrorCode();

    public int reqType();

    public boolean isMultiPart();
    public void makeMultiPartParams(Request request);
}
