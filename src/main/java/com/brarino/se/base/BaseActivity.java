/*
 * Base class for the app's activities. Each instance adds itself on creation to a static map from
 * class name to a stack of live instances, and removes itself on destruction; findActivity uses
 * this map to look up a running screen, and killAllActivities uses it to finish them all before
 * ending the process. The class also provides progress and alert dialogs and fragment replacement
 * in R.id.main_frame, and binds the tab fragment and the title bar that fragments read later.
 */
package com.brarino.se.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brarino.se.R;
import com.brarino.se.common.Common;
import com.brarino.se.common.DbControl;
import com.brarino.se.fragment.MainTabFragment;
import com.brarino.se.titlebar.OldGameNaraTitlebar;

import java.io.File;
import java.util.Hashtable;
import java.util.Set;
import java.util.Stack;

public class BaseActivity extends FragmentActivity {

    @Nullable
    public ProgressDialog dialog;


    /**
     * Static registry keyed by activity class name, where each stack holds the live instances of
     * that class in creation order. The first constructor call creates it.
     */
    public static Hashtable<String, Stack<BaseActivity>> activityMap;

    public AppBaseApplication application;

    public MainTabFragment mainTab;
    public String push_link_url;

    public OldGameNaraTitlebar titlebar;
    private DbControl mDbControl;

    /**
     * Runs at construction, before onCreate, so Common.setActivity receives each new activity
     * before any of its lifecycle callbacks run.
     */
    public BaseActivity() {
        if (activityMap == null) {
            activityMap = new Hashtable<String, Stack<BaseActivity>>();
        }
        Common.setActivity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity(getClass().getName());

        mDbControl = new DbControl(this);

        application = (AppBaseApplication) getApplication();

        Common.isAppLive = true;
    }

    @Override
    protected void onDestroy() {
        unregisterActivity(getClass().getName());
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pushes this instance onto the stack for its class, creating the stack for the first
     * instance; the put simply stores the same stack again when it already exists.
     */
    private void registerActivity(final String name) {
        Stack<BaseActivity> stack = activityMap.get(name);
        if (stack == null) {
            stack = new Stack<BaseActivity>();

        }
        stack.push(this);

        activityMap.put(name, stack);
    }

    /**
     * Finds this instance by equals, removes it, and drops the map entry once no instance of the
     * class is left. The break right after removal ends the for-each before it touches the
     * modified stack, which would otherwise throw ConcurrentModificationException.
     */
    private void unregisterActivity(final String name) {
        Stack<BaseActivity> stack = activityMap.get(name);
        if (stack == null) {
            return;
        }

        for (BaseActivity activity : stack) {
            if (equals(activity)) {
                stack.remove(activity);
                if (stack.size() == 0) {
                    activityMap.remove(this.getClass().getName());
                }
                break;
            }
        }
    }

    /**
     * Returns null, not an empty stack, when no instance of that class name is registered.
     */
    public Stack<BaseActivity> findActivities(final String name) {
        final Stack<BaseActivity> stack = activityMap.get(name);
        return stack;
    }

    /**
     * Returns the oldest registered instance of the class, because Stack iterates from the bottom,
     * or null if none is registered.
     */
    public static BaseActivity findActivity(final Class<?> clazz) {
        final Stack<BaseActivity> stack = activityMap.get(clazz.getName());
        if (stack != null) {
            for (BaseActivity activity : stack) {
                if (activity.getClass().equals(clazz)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Calls finish on every registered instance, clears Common.isAppLive, then ends the process at
     * once, so the onDestroy calls that finish queues may not get to run.
     */
    public void killAllActivities() {
        Set<String> set = activityMap.keySet();
        for (String key : set) {
            Stack<BaseActivity> stack = activityMap.get(key);
            if (stack != null) {
                for (BaseActivity activity : stack)
                    activity.finish();
            }
        }
        Common.isAppLive = false;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void showMessageProgressDialog(String message) {
        // Replaces this activity's dialog, so dismissMessageProgressDialog only reaches the most
        // recently shown one.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void dismissMessageProgressDialog() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    public void showAlert(int resId) {
        showAlert(getString(resId));
    }

    /**
     * Any exception from building or showing the dialog is printed and swallowed, so the caller
     * gets no error signal.
     */
    public void showAlert(String alertMessage) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(alertMessage);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses commit, which throws IllegalStateException after the activity has saved its state; the
     * tagged overload below uses commitAllowingStateLoss instead.
     */
    protected void replace(Fragment f, boolean pushToStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, f);
        if(pushToStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void replace(Fragment f, String tag, boolean pushToStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, f, tag);
        if(pushToStack) transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void bindTab(int id) {
        mainTab = (MainTabFragment) getSupportFragmentManager().findFragmentById(id);
    }

    public void bindTitleBar(int id){
        titlebar = findViewById(id);
    }
    public OldGameNaraTitlebar getTitleBar(){
        return titlebar;
    }

    /**
     * A single popBackStack with null and POP_BACK_STACK_INCLUSIVE already asks to remove every
     * entry. The count is read once before the loop and does not shrink during it, because pops
     * run asynchronously.
     */
    protected void clearStack() {
        FragmentManager mgr = getSupportFragmentManager();
        int count = mgr.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            mgr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * msg is parsed as HTML, so tags such as b appear as formatting. The neutral button opens url
     * in a viewer only when url is non-empty, and the optional negative button just dismisses the
     * dialog.
     */
    public AlertDialog getAlertDialog(String msg, String title, String url, boolean negButton, DialogInterface.OnClickListener posListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(Html.fromHtml(msg));
        builder.setTitle(title);
        // Also kept in a field; the button opens the URL that this dialog was built with.
        push_link_url = url;

        builder.setNeutralButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        if(negButton) {
            builder.setNegativeButton("취소", null);
        }
        AlertDialog dialog = builder.create();

        return dialog;
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. list returns null
     * for a plain file or a read error, and then only the path itself is deleted; the results of
     * delete are not checked.
     */
    public static void deleteDirectory(File path) {
        String[] names = path.list();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                File file = new File(path, names[i]);
                if (file.isDirectory())
                    deleteDirectory(file);
                else
                    file.delete();
            }
        }
        path.delete();
    }


}
