/*
 * Base for JSON-over-HTTP requests: a subclass supplies the URL and a parse step, and request
 * hands the object to NetworkWorker, which queues it with Volley. When a reply arrives,
 * setResponseContent runs parse and records success before the listener here calls the stored
 * Callback with this same object. The callback therefore reads parsed results and isSuccessed from
 * it. On a transport failure the Volley error is kept and success is cleared. Text parameters and
 * file entries collected through the add methods are attached only when the worker builds a
 * multipart request.
 */
package com.brarino.se.network;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.custom.request.MultiPartStringRequest;
import com.brarino.se.common.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRequest implements IResource, IParam {

    private VolleyError mError;
    private boolean mSucceed;
    private Callback mCallback;
    private String mErrorMsg = null;
    private int mErrorCode;

    /**
     * Keyed maps, so adding the same key twice keeps only the last value.
     */
    private Map<String, String> mMultipartParams = new HashMap<>();
    private Map<String, String> mFileUploads = new HashMap<>();

    abstract protected void parse(JSONObject root) throws JSONException;

    @Override
    public void setResponseContent(String response) {
        try {
            LogUtils.d("[AbstractRequest] getURL() + SetRerspnseContent [ "+response+" ] " );
            // Any JSONException, whether from malformed text or thrown by the subclass's parse, is
            // caught here and only marks the request failed; the caller learns of it through
            // isSuccessed, not an exception.
            parse(new JSONObject(response));
            mSucceed = true;
        } catch (JSONException e) {
            mSucceed = false;
            e.printStackTrace();
        }
    }

    @Override
    public abstract String getURL();

    @Override
    public int reqType() {
        // NetworkWorker sends GET only when this returns GET; any other value is sent as POST.
        return Request.Method.POST;
    }

    public interface Callback
    {
        /**
         * The returned int is not read by notiResult.
         */
        int onResult(IResource res);
    }

    public void request(Callback callback)
    {
        // Replaces any earlier callback, so if the same object is requested twice both replies are
        // reported to the newest callback.
        mCallback = callback;

        NetworkWorker.execute(this, new NetworkListener() {
            @Override
            public void onResponse(IResource httpResp) {

                // setResponseContent has set mSucceed: false when the body did not parse.
                notiResult();
            }

            @Override
            public void onFailed(VolleyError error) {

                mError = error;
                mSucceed = false;
                notiResult();
            }
        });
    }
    public void request(Callback callback, Fragment fragment)
    {
        mCallback = callback;
        NetworkWorker.execute(this, new NetworkListener() {
            @Override
            public void onResponse(IResource httpResp) {

                // only deliver the result while the fragment is still shown
                if(fragment != null && fragment.isVisible()) {
                    notiResult();
                }
            }

            @Override
            public void onFailed(VolleyError error) {

                // Failures reach the callback even when the fragment is no longer visible.
                mError = error;
                mSucceed = false;
                notiResult();
            }
        });
    }

    private void notiResult()
    {
        // With a null callback the result is dropped without notice.
        if(mCallback != null)
        {
            mCallback.onResult(this);
        }
    }

    @Override
    public VolleyError getError()
    {
        return mError;
    }

    @Override
    public boolean isSuccessed()
    {
        return mSucceed;
    }

    public void addMultiPartParam(String key, String val)
    {
        mMultipartParams.put(key, val);
    }

    public void addFileUpload(String key, String val)
    {
        mFileUploads.put(key, val);
    }

    @Override
    public List getList()
    {
        return null;
    }

    @Override
    public Object getData()
    {
        return null;
    }

    @Override
    public String getErrorMsg() {
        return null;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public boolean isMultiPart() {
        // NetworkWorker calls makeMultiPartParams only when this returns true, so a subclass must
        // override it for the added params and files to be sent.
        return false;
    }

    @Override
    public void makeMultiPartParams(Request request) {

        // Any other Request type is left untouched.
        if(request instanceof MultiPartStringRequest)
        {
            MultiPartStringRequest mReq = (MultiPartStringRequest)request;

            if(mMultipartParams != null && mMultipartParams.size() > 0)
            {
                for(String key : mMultipartParams.keySet())
                {
                    // Each text value is sent as a text/plain part under its key.
                    mReq.addMultipartParam(key, "text/plain", mMultipartParams.get(key));
                }
            }

            if(mFileUploads != null && mFileUploads.size() > 0)
            {
                for(String key : mFileUploads.keySet())
                {
                    mReq.addFile(key,mFileUploads.get(key));
                }
            }
        }
    }
}
