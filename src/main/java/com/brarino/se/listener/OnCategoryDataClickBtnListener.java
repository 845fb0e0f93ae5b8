/*
 * Callback contract that hands an implementer a GameInfo together with an int.
 */
package com.brarino.se.listener;

import com.brarino.se.data.GameInfo;

public interface OnCategoryDataClickBtnListener {
    void onCategoryDataClickBtn(GameInfo gameInfo, int num);
}
