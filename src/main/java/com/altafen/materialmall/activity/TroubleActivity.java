/*
 * Displays the home_trouble layout and loads no data. onCreate sets the layout, injects the views,
 * then registers the listener. That order is needed because the back button field is filled by
 * injection. Tapping the button finishes the activity, and other clicks are ignored.
 */
package com.altafen.materialmall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;

/**问题页面*/
public class TroubleActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_home_creation_back)
    private ImageButton ib_home_creation_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_trouble);
        ViewUtils.inject(this);
        registerListenner();
    }

    public void registerListenner() {
        ib_home_creation_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_home_creation_back:
                finish();
                break;

            default:
                break;
        }

    }
}
