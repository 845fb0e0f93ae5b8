/*
 * Callback contract that passes an implementer a single int position value.
 */
package com.brarino.se.listener;

public interface onTabListener {
    void onChangeTab(int position);
}
