/*
 * Callback pair NetworkWorker uses: one for a delivered resource, one for a Volley error.
 */
package com.brarino.se.network;

import com.android.volley.VolleyError;

public interface NetworkListener {
    public void onResponse(IResource httpResp);
    public void onFailed(VolleyError re);
}
