/*
 * A title bar view that inflates its layout into itself. Each setter forwards to one child view,
 * found once in the constructor, to set text, colour, visibility, the left image or a click
 * listener.
 */
package com.easemob.redpacketui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.redpacketui.R;

/**
 * 红包界面顶部的标题栏：左边返回，中间标题和副标题，右边一个图标（如添加银行卡）
 */
public class RPTitleBar extends FrameLayout {

    private final View leftLayout;
    private final ImageView leftImage;
    private final TextView titleView;
    private final TextView subTitleView;
    private final View rightImageLayout;

    /**
     * This two-argument constructor is the one used when the bar is declared in an XML layout.
     */
    public RPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below find them.
        inflate(context, R.layout.rp_title_bar, this);
        leftLayout = findViewById(R.id.rp_title_left_layout);
        leftImage = (ImageView) findViewById(R.id.rp_title_left_image);
        titleView = (TextView) findViewById(R.id.rp_title_text);
        subTitleView = (TextView) findViewById(R.id.rp_title_sub_text);
        rightImageLayout = findViewById(R.id.rp_title_right_layout);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE, as do the other visibility setters.
     */
    public void setSubTitleVisibility(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    /**
     * Shows or hides the whole left area, image and click target together.
     */
    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    /**
     * The right area is also the click target set through setRightImageLayoutClickListener.
     */
    public void setRightImageLayoutVisibility(int visibility) {
        rightImageLayout.setVisibility(visibility);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    /**
     * The listener goes on the whole left layout rather than on the image alone, so a tap anywhere
     * in that area counts.
     */
    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightImageLayoutClickListener(OnClickListener listener) {
        rightImageLayout.setOnClickListener(listener);
    }
}
