/*
 * Settings screen that mirrors three boolean preferences (carrier connection, push, landscape) in
 * check boxes. Each one can be flipped either by tapping its row or by tapping the box itself.
 * onCreate calls localResource, which wires the title bar and views and loads the stored values
 * into fields; onResume then pushes those fields into the boxes and shows free internal storage.
 * Every change updates the field, writes it to Prefs and sets the box, so the field, the box and
 * the stored value stay equal.
 */
package com.brarino.se;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.brarino.se.base.BaseActivity;
import com.brarino.se.common.Common;
import com.brarino.se.common.Constants;
import com.brarino.se.common.LogUtils;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private RelativeLayout notice_golayout,telecom_layout,push_layout,land_layout;
    private CheckBox telecom_check,mainpage_option_check,land_option_check,push_option_check;
    private TextView storage_option_text,version_option_text;
    private InterstitialAd interstitialAd;
    /**
     * Cached copies of the stored flags. They are the values each box is set from in onResume and
     * the values the row taps toggle, so they must be loaded by localResource before the first
     * onResume.
     */
    private boolean isTelecomCheck,isPushCheck,isLandCheck,isMainPage,isLoginKeepCheck;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        bindTitleBar(R.id.titlebar);

        localResource();


    }

    public void localResource() {
        String lblMenu = getResources().getString(R.string.setting);
        String lblClose = getResources().getString(R.string.close);
        titlebar.setLeftText(lblClose);
        titlebar.setRightVisibility(View.INVISIBLE);
        titlebar.setTitle(lblMenu);
        titlebar.setOnClickListener(this);

        notice_golayout = findViewById(R.id.notice_golayout);
        notice_golayout.setOnClickListener(this);

        telecom_layout = findViewById(R.id.telecom_layout);
        telecom_layout.setOnClickListener(this);
        telecom_check = findViewById(R.id.telecom_check);
        telecom_check.setOnCheckedChangeListener(this);


        push_layout = findViewById(R.id.push_layout);
        push_layout.setOnClickListener(this);

        land_layout = findViewById(R.id.land_layout);
        land_layout.setOnClickListener(this);

        land_option_check = findViewById(R.id.land_option_check);
        land_option_check.setOnCheckedChangeListener(this);

        push_option_check = findViewById(R.id.push_option_check);
        push_option_check.setOnCheckedChangeListener(this);

        mainpage_option_check = findViewById(R.id.mainpage_option_check);
        mainpage_option_check.setOnCheckedChangeListener(this);

        storage_option_text = findViewById(R.id.storage_option_text);

        version_option_text = findViewById(R.id.version_option_text);
        version_option_text.setText("v" + Common.VERSION);

        // Defaults for when nothing is stored yet: carrier connection and push start on, landscape
        // starts off. The same defaults appear in the log reads below.
        isTelecomCheck = Prefs.getBoolean(Constants.TELECOM_CHECK,true);
        isPushCheck = Prefs.getBoolean(Constants.PUSH_CHECK,true);
        isLandCheck = Prefs.getBoolean(Constants.LAND_CHECK,false);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Setting a box to a state it does not already have fires onCheckedChanged, which writes
        // the same value back to Prefs, so the stored value is unchanged.
        telecom_check.setChecked(isTelecomCheck);

        push_option_check.setChecked(isPushCheck);

        land_option_check.setChecked(isLandCheck);

        mainpage_option_check.setChecked(isMainPage);

        // onResume already runs on the UI thread, so runOnUiThread executes this immediately
        // rather than posting it for later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                storage_option_text.setText(Utils.getInternalAvailableMemory());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title_left_btn:
                finish();
                break;
            case R.id.telecom_layout:
                // 통신사 접속 체크박스 상태와 해당 설정값 상태를 바꿔줌 킴<->끔
                isTelecomCheck = !isTelecomCheck;
                Prefs.put(Constants.TELECOM_CHECK, isTelecomCheck);
                // Because the field was flipped first, this setChecked changes the box and fires
                // onCheckedChanged with the new value, which stores it a second time; for example,
                // stored true becomes false, and both writes store false.
                telecom_check.setChecked(isTelecomCheck);

                break;
            case R.id.push_layout:
                // 푸시 설정 체크박스 상태와 해당 설정값 상태를 바꿔줌 킴<->끔
                isPushCheck = !isPushCheck;
                Prefs.put(Constants.PUSH_CHECK, isPushCheck);
                push_option_check.setChecked(isPushCheck);
                // The value is read back from Prefs rather than from the field, so the log shows
                // what was actually stored.
                LogUtils.d("[SettingActivity] push_layout - isPushCheck : " + Prefs.getBoolean(Constants.PUSH_CHECK,true));
                break;

            case R.id.land_layout:
                // 가로보기 설정 체크박스 상태와 해당 설정값 상태를 바꿔줌 킴<->끔

                isLandCheck = !isLandCheck;
                Prefs.put(Constants.LAND_CHECK, isLandCheck);
                land_option_check.setChecked(isLandCheck);
                LogUtils.d("[SettingActivity] land_layout - isLandCheck : " + Prefs.getBoolean(Constants.LAND_CHECK,false));

                break;


        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // This runs for direct taps on a box and also for the setChecked calls made by onClick and
        // onResume, so each case has to give the same result when repeated with the same value.
        switch (compoundButton.getId()) {


            case R.id.telecom_check:
                isTelecomCheck = isChecked;
                Prefs.put(Constants.TELECOM_CHECK, isTelecomCheck);
                // The box already holds isChecked, so this raises no further callback.
                telecom_check.setChecked(isTelecomCheck);

                break;
            case R.id.push_option_check:
                // This is logged before the write, so it shows the previous stored value, for
                // example true while the user is turning push off.
                LogUtils.d("[SettingActivity] isPushCheck : " + Prefs.getBoolean(Constants.PUSH_CHECK,true));
                isPushCheck = isChecked;
                Prefs.put(Constants.PUSH_CHECK, isPushCheck);
                push_option_check.setChecked(isPushCheck);

                break;

            case R.id.land_option_check:

                LogUtils.d("[SettingActivity] isLandCheck : " + Prefs.getBoolean(Constants.LAND_CHECK,false));
                isLandCheck = isChecked;
                Prefs.put(Constants.LAND_CHECK, isLandCheck);
                land_option_check.setChecked(isLandCheck);


                break;

            default:
                break;


        }
    }
}
