/*
 * Turns an IResource into a queued Volley string request. execute builds an Execute, which fixes
 * the HTTP method from the resource and builds either a multipart request filled by the resource
 * or a form request whose params come from makeParam. It then applies the retry policy and adds
 * the request to the MyVolley queue, so run returns before any reply. On success the raw text goes
 * to setResponseContent first and the listener is called afterwards, so the listener always sees
 * the resource already parsed. On error the failure is logged and passed to onFailed.
 */
package com.brarino.se.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.custom.request.MultiPartStringRequest;
import com.brarino.se.base.MyVolley;
import com.brarino.se.common.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkWorker {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;

    public static final int TIMEOUT_MS = 10 * 1000;

    static public void execute(IResource resource, NetworkListener listener) {

        new Execute(resource, listener).run();
    }


    static private class Execute {
        private IResource mResource;
        private NetworkListener mListener;
        private VolleyError mError;
        private int reqType;

        private Execute(IResource resource, NetworkListener listener) {
            mResource = resource;
            mListener = listener;
            getReqType(resource);
        }
        public void getReqType(IResource resource){
            // GET stays GET; POST and every other value, for example PUT, become POST.
            switch(resource.reqType()){
                case Request.Method.GET: {
                    reqType = Request.Method.GET;
                    break;
                }
                case Request.Method.POST: {
                    reqType = Request.Method.POST;
                    break;
                }
                default:
                    reqType = Request.Method.POST;
                    break;
            }
        }
        public void run() {

            Request<String> request;

            if(mResource.isMultiPart())
            {
                request = new MultiPartStringRequest(reqType, mResource.getURL(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Must run before onResponse so the resource has parsed the body by the
                        // time the listener reads it.
                        mResource.setResponseContent(response);

                        mListener.onResponse(mResource);

                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        mError = error;

                        // Timeout and server errors get an extra tag line; every error is then
                        // logged with its text and forwarded.
                        if(error instanceof TimeoutError)
                        {
                            LogUtils.e("[NetworkWorker] TimeoutError");
                        }
                        else if(error instanceof ServerError)
                        {
                            LogUtils.e("[NetworkWorker] ServerError");
                        }

                        LogUtils.e("[NetworkWorker] " + error.toString());

                        mListener.onFailed(error);
                    }
                });

                // Parts are attached after construction but before the request is queued, so they
                // are in place when Volley builds the body.
                mResource.makeMultiPartParams(request);

            }
            else
            {
                request = new StringRequest(reqType, mResource.getURL(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        mResource.setResponseContent(response);

                        mListener.onResponse(mResource);

                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        mError = error;

                        if(error instanceof TimeoutError)
                        {
                            LogUtils.e("[NetworkWorker] TimeoutError");
                        }
                        else if(error instanceof ServerError)
                        {
                            LogUtils.e("[NetworkWorker] ServerError");
                        }

                        LogUtils.e("[NetworkWorker] " + error.toString());

                        mListener.onFailed(error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> map = new HashMap<>();

                        // The return value is ignored: implementations must fill the map passed
                        // in.
                        mResource.makeParam(map);

                        return map;

                    }

                };
            }

            // Volley's DefaultRetryPolicy grows the timeout by timeout times multiplier on each
            // retry: the first try waits 10000 ms, the one retry waits 10000 + 10000 × 1.0 = 20000
            // ms, so a silent server fails after about 30 s.
            request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0f));

            MyVolley.getRequestQueue().add(request);
        }
    }
}
