/*
 * Shows a push message as a dialog-style screen that can appear over the lock screen, turn the
 * display on and keep it on. The intent's "text" extra is rendered as HTML with tappable links.
 * The close button ends this screen, while the go button starts IntroActivity on top of it without
 * finishing it.
 */
package com.brarino.se;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brarino.se.common.LogUtils;

public class PopupActivity extends Activity implements View.OnClickListener {
    public String message;
    public TextView strMessage;
    public Button btnClose, btnGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 타이틀바 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 잠금 화면 위에 표시하고 화면을 켜서 유지
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // 레이아웃 설정
        setContentView(R.layout.activity_popup);
        // The message is the "text" extra supplied by whoever launched this screen, and it is used
        // only for display and logging.
        message = getIntent().getStringExtra("text");

        strMessage = findViewById(R.id.textView);
        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        btnGo = findViewById(R.id.btnGo);
        btnGo.setOnClickListener(this);

        // Html.fromHtml turns markup such as anchor tags into spans, and LinkMovementMethod on the
        // next line is what lets those link spans react to taps.
        strMessage.setText(Html.fromHtml(message));
        strMessage.setMovementMethod(LinkMovementMethod.getInstance());

        LogUtils.d("[PopupActivity] 푸시 팝업 : " + message);

    }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnClose:
                    finish();
                    break;
                case R.id.btnGo:
                    // finish is not called, so this popup stays on the back stack beneath the
                    // intro screen.
                    Intent introIntent = new Intent(PopupActivity.this, IntroActivity.class);
                    startActivity(introIntent);
                    break;
            }
        }
    }
