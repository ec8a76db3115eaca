/*
 * A popup with two options, camera and album, as wide as its parent and as tall as its content.
 * Both options report to one click listener, which tells them apart by view id.
 */
package com.easemob.redpacketui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.easemob.redpacketui.R;

/**
 * 选择身份证照片的来源：拍照或相册
 */
public class ChoosePhotoPopup extends PopupWindow {

    public ChoosePhotoPopup(Context context, View.OnClickListener listener) {
        // The last argument makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.rp_popup_choose_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.tv_choose_camera).setOnClickListener(listener);
        getContentView().findViewById(R.id.tv_choose_album).setOnClickListener(listener);
    }
}
