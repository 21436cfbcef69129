/*
 * Sets up a title bar inside a given view: a status-bar spacer, a TextSwitcher title that fades
 * between texts, and optional left and right buttons. initTitle(View) must run first, since it
 * finds the TextSwitcher that setTitle and titleAdapted use. If the view has no TextSwitcher,
 * setup stops there and later setTitle calls only log. The button callbacks are kept in fields and
 * read at click time.
 */
package com.midelia.zhwy.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.midelia.zhwy.R;

public class MainToolbarView {

    private TextSwitcher mTextSwitcher;
    private Context mContext;
    private OnLeftBtnClick onLeftBtnClick;
    private OnRightBtnClick onRightBtnClick;

    public MainToolbarView(Context context) {
        mContext = context;
    }

    public void initTitle(View v) {
        View barPadding = v.findViewById(R.id.v_barpadding);
        if (barPadding != null) {
            // The spacer is shown only on API level 19 and above; below that it is removed from
            // the layout.
            if (Build.VERSION.SDK_INT >= 19) {
                barPadding.setVisibility(View.VISIBLE);
            } else {
                barPadding.setVisibility(View.GONE);
            }
        }
        mTextSwitcher = (TextSwitcher) v.findViewById(R.id.tv_title);
        if (mTextSwitcher == null) {
            Log.e("" ,"mTextSwitcher is null");
            return;
        }
        initTitle();
    }

    public void setTitle(CharSequence title) {
        if (mTextSwitcher == null) {
            Log.e("","mTextSwitcher is null");
            return;
        }
        mTextSwitcher.setText(title);
    }


    private void initTitle() {
        // A TextSwitcher needs this factory before it can show text. Each TextView it makes is
        // single-line, ellipsized at the end and centered, and is marked selected after a 1738 ms
        // delay.
        mTextSwitcher.setFactory(() -> {
            TextView textView = new TextView(mContext);
            textView.setTextAppearance(mContext, R.style.WebTitle);
            textView.setSingleLine(true);
            textView.postDelayed(() -> textView.setSelected(true), 1738);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            textView.setLayoutParams(lp);
            return textView;
        });

        mTextSwitcher.setInAnimation(mContext, android.R.anim.fade_in);
        mTextSwitcher.setOutAnimation(mContext, android.R.anim.fade_out);
        titleAdapted();
    }

    /**
     * 标题宽度设为屏幕宽度的一半
     */
    public void titleAdapted() {
        // A display 1080 pixels wide gives a 540-pixel title. This needs mTextSwitcher already
        // found by initTitle(View), with layout params already set on it.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int windowWidthInt = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = mTextSwitcher.getLayoutParams();
        lp.width = windowWidthInt/2;
        mTextSwitcher.setLayoutParams(lp);
    }

    public void initLeftButton(View v,OnLeftBtnClick onLeftBtnClick) {
        this.onLeftBtnClick = onLeftBtnClick;
        View left = v.findViewById(R.id.tv_title_left);
        if (left != null) {
            left.setClickable(true);
            // The listener reads the field at click time, so calling this again swaps the
            // callback. Unlike the right button, the left one keeps the visibility its layout
            // gives it.
            left.setOnClickListener(view -> MainToolbarView.this.onLeftBtnClick.leftClick());
        }
    }

    public void initRightButton(View v,OnRightBtnClick onRightBtnClick) {
        this.onRightBtnClick = onRightBtnClick;
        View left = v.findViewById(R.id.tv_title_right);
        if (left != null) {
            left.setClickable(true);
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(view -> MainToolbarView.this.onRightBtnClick.rightClick());
        }
    }


    public  interface OnRightBtnClick{
        void rightClick();
    }
    public  interface OnLeftBtnClick{
         void leftClick();
    }

}
