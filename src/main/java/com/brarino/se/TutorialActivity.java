/*
 * Shows the tutorial layout until its start button is tapped. The tap stores the tutorial flag,
 * opens the main screen and closes this one.
 */
package com.brarino.se;

import android.content.Intent;
import android.os.Bundle;

import com.brarino.se.base.BaseActivity;
import com.brarino.se.common.Constants;
import com.brarino.se.common.Prefs;

/**
 * Shown on the first run: its start button marks the tutorial as seen and opens the main screen.
 */
public class TutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        findViewById(R.id.tutorial_start).setOnClickListener(v -> {
            Prefs.put(Constants.TUTORIAL_CHECK, false);
            Intent intent = new Intent(TutorialActivity.this, MainTabActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a MainTabActivity already in the task and drops
            // anything above it, instead of stacking a second copy. finish then removes this
            // screen, so Back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
    }
}
