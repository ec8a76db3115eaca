/*
 * Splash screen that shows the welcome layout for 2000 ms, then starts MainActivity and finishes
 * itself, so pressing back from the main screen does not return here.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;

/**闪屏页*/
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        }, 2000);
    }
}
