/*
 * Builds the bar in code instead of from a layout file. A left LinearLayout holds the back icon
 * and text, a single-line title is centred in the whole bar, and a right icon sits in a square
 * cell. The setters only change these views. Taps reach the listeners that callers pass in.
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;

/** The device page's title bar: a back button with a text on the left, the title, a "more" button on the right. */
public class HetH5CustomTitle extends RelativeLayout {
    private final LinearLayout backLayout;
    private final ImageView backImage;
    private final TextView backText;
    private final TextView titleText;
    private final ImageView rightImage;

    public HetH5CustomTitle(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.color6));
        // Both icon cells are 48dp squares turned into pixels and truncated by the cast: density
        // 2.0 gives 96 px, and 2.625 gives exactly 126.
        int size = (int) (48 * getResources().getDisplayMetrics().density);

        backLayout = new LinearLayout(context);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        backImage = new ImageView(context);
        backImage.setScaleType(ImageView.ScaleType.CENTER);
        backLayout.addView(backImage, new LinearLayout.LayoutParams(size, size));
        backText = new TextView(context);
        backText.setTextColor(Color.WHITE);
        backLayout.addView(backText);
        // The back group fills the bar's height, so the tap area is the whole height even though
        // the group is only as wide as its content.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backLayout, backParams);

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18);
        titleText.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred on the whole bar, not between the buttons. Nothing keeps a long
        // title from running under the back text or the right icon.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightImage, rightParams);
    }

    /**
     * The listener goes on the whole back group, so tapping either the icon or the text fires it.
     */
    public void setBackAndText(String text, int drawableRes, View.OnClickListener listener) {
        backText.setText(text);
        backImage.setImageResource(drawableRes);
        backLayout.setOnClickListener(listener);
    }

    public void setRightImage(int drawableRes, View.OnClickListener listener) {
        rightImage.setImageResource(drawableRes);
        rightImage.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Changes the text colour of both the title and the back text; the icons change only by
     * swapping drawables through setBarImageButtonColor.
     */
    public void setTitleColor(int color) {
        titleText.setTextColor(color);
        backText.setTextColor(color);
    }

    public void setBackgroundContentColor(int color) {
        setBackgroundColor(color);
    }

    public void setBarImageButtonColor(int backRes, int moreRes) {
        backImage.setImageResource(backRes);
        rightImage.setImageResource(moreRes);
    }

    /** 1 hides the "more" button, any other value shows it. */
    public void setHideRight(int hide) {
        rightImage.setVisibility(hide == 1 ? View.GONE : View.VISIBLE);
    }
}
