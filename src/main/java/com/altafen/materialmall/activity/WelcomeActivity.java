package com.altafen.materialmall.activity;

import android.os.Bundle;

import com.altafen.materialmall.BaseActivity;

/**闪屏页*/
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
