// Stand-in for the MAME4droid emulator screen: shows the ROM it was started with and the size of its file.
package com.brarino.se;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class MAME4droid extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String zipName = getIntent().getStringExtra("zipName");
        TextView textView = new TextView(this);
        textView.setText(zipName + "\n" + new File(getExternalFilesDir("roms"), zipName).length() + " bytes");
        setContentView(textView);
    }
}
