/*
 * Base class for fragments hosted in a BaseActivity. It caches the host in onCreate, takes the
 * host's bound title bar on each onResume, and passes title bar clicks to an optional listener. It
 * also offers back-stack helpers and a plain alert dialog.
 */
package com.brarino.se.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brarino.se.R;
import com.brarino.se.listener.onTitleBarButtonClickListener;
import com.brarino.se.titlebar.OldGameNaraTitlebar;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected BaseActivity mParent = null;
    /**
     * Left-button types use the low four bits and right-button types the high four, so one int can
     * carry both, e.g. TYPE_TITLE_LEFT_HIDDEN | TYPE_TITLE_RIGHT_SETTING = 0x22.
     */
    public final static int TYPE_TITLE_LEFT_DEFAULT = 0x01;
    public final static int TYPE_TITLE_LEFT_HIDDEN = 0x02;

    public final static int TYPE_TITLE_RIGHT_DEFAULT = 0x10;
    public final static int TYPE_TITLE_RIGHT_SETTING = 0x20;
    public final static int TYPE_TITLE_RIGHT_HIDDEN = 0x30;

    private onTitleBarButtonClickListener onTitleBarButtonClickListener;
    protected OldGameNaraTitlebar titleBar = null;
    public int mPrevPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParent = (BaseActivity) getActivity();
    }

    public OldGameNaraTitlebar getTitleBar() {
        return titleBar;
    }

    /**
     * titleBar stays null until this runs, and it is null if the host never called bindTitleBar,
     * so initTitleBar must be called after onResume.
     */
    public void onResume() {
        super.onResume();
        titleBar = mParent.getTitleBar();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    protected void replace(int layerId, Fragment f, boolean pushToStack) {
        FragmentTransaction transaction = mParent.getSupportFragmentManager().beginTransaction();
        transaction.replace(layerId, f);
        if(pushToStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Unlike the overload above, this one always adds the transaction to the back stack.
     */
    protected void replace(int layerId, Fragment f, String tag) {
        FragmentTransaction transaction = mParent.getSupportFragmentManager().beginTransaction();
        transaction.replace(layerId, f, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void back() {
        mParent.getSupportFragmentManager().popBackStack();
    }

    /**
     * Receives title bar clicks because initTitleBar registers this fragment on the title bar;
     * without a listener it does nothing.
     */
    @Override
    public void onClick(View v) {
        if (onTitleBarButtonClickListener != null) {
            onTitleBarButtonClickListener.onTitleBarButtonClick(v);
        }
    }

    /**
     * Only the low nibble is read: 0x22 & 0x0F = 0x02 hides the left button, and values other than
     * 1 or 2 leave it as it was. An empty title keeps the current text.
     */
    public void initTitleBar(int type, String title) {
        Button btnOpen = titleBar.getLeftButton();
        Button btnSetting = titleBar.getRightButton();
        if(!TextUtils.isEmpty(title)) titleBar.setTitle(title);
        titleBar.setOnClickListener(this);
        switch (type & 0x0F) {
            case TYPE_TITLE_LEFT_DEFAULT:
                btnOpen.setVisibility(View.VISIBLE);
                btnOpen.setBackgroundResource(R.drawable.bg_btn);
                break;
            case TYPE_TITLE_LEFT_HIDDEN:
                btnOpen.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnTitleBarButtonClickListener(onTitleBarButtonClickListener listener) {
        onTitleBarButtonClickListener = listener;
    }

    /**
     * Pops every entry of the manager that holds this fragment in a single call.
     */
    protected void clearStack() {
        FragmentManager f = getFragmentManager();
        f.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Unlike the activity version, msg is shown as plain text and posListener handles the neutral
     * button.
     */
    public AlertDialog getAlertDialog(String msg, String title, boolean negButton, DialogInterface.OnClickListener posListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mParent, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setNeutralButton(getResources().getString(R.string.yes), posListener);
        if(negButton) {
            builder.setNegativeButton(getResources().getString(R.string.no), null);
        }
        AlertDialog dialog = builder.create();

        return dialog;
    }


}
