/*
 * Callback contract that passes an implementer the View that triggered it.
 */
package com.brarino.se.listener;

import android.view.View;

public interface onTitleBarButtonClickListener {
    void onTitleBarButtonClick(View v);
}
