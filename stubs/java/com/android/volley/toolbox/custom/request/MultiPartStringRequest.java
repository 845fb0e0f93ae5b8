// Stand-in for the multipart String request that the app imports in Volley's namespace.
package com.android.volley.toolbox.custom.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MultiPartStringRequest extends Request<String> {
    private final String boundary = UUID.randomUUID().toString();
    private final Response.Listener<String> mListener;
    private final Map<String, String[]> mParams = new LinkedHashMap<>();
    private final Map<String, String> mFiles = new LinkedHashMap<>();

    public MultiPartStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public void addMultipartParam(String name, String contentType, String value) {
        mParams.put(name, new String[]{contentType, value});
    }

    public void addFile(String name, String path) {
        mFiles.put(name, path);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String[]> param : mParams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\nContent-Type: " + param.getValue()[0] + "\r\n\r\n" + param.getValue()[1] + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, String> upload : mFiles.entrySet()) {
                File file = new File(upload.getValue());
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + upload.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            throw new AuthFailureError("multipart body: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
