/*
 * Confirmation dialog with one message and cancel and confirm buttons, built from the
 * dialog_change layout. The constructor inflates the view once and binds its fields and click
 * handlers through ButterKnife; show then wraps that same view in a fresh AlertDialog each time.
 * Only confirm reaches the caller, through the public callBack field, which must be set before
 * that button is pressed.
 */
package com.midelia.zhwy.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midelia.zhwy.R;
import com.midelia.zhwy.ui.interfaceui.CallBackByConfirm;

public class CleanPassWordsDialog
{
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.tv_content2)
    TextView tv_content2;
    @Bind(R.id.tv_cancle)
    TextView tv_cancle;
    @Bind(R.id.tv_confirm)
    TextView tv_confirm;
    public CallBackByConfirm callBack;
    private View view;
    private Activity context;
    private Dialog dialog;
    
    
    @OnClick(R.id.tv_cancle)
    public void cancel()
    {
        dialog.dismiss();
    }


    @OnClick(R.id.tv_confirm)
    public void confirm()
    {
        dialog.dismiss();
        callBack.confirm();
    }

    public CleanPassWordsDialog(FragmentActivity context,String msgString)
    {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_change, null);
        // Binding must come before the setText calls below, because it fills the annotated
        // TextView fields.
        ButterKnife.bind(this, view);
        tv_content.setText(msgString);
        tv_content.setTextSize(16);
        tv_content2.setVisibility(View.GONE);
    }
    public void show()
    {
  
        createdialog();
        
    }
   
    
    private  void createdialog ()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        dialog.show();
        // The view is reused on every show call, and a view can have only one parent, so it is
        // detached from its previous dialog first.
        if (view.getParent() != null)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Set after show, so it replaces the content the AlertDialog installs when first shown.
        // The dialog cannot be cancelled by the back key.
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // On a display 1080 pixels wide, for example, the dialog is 918 pixels wide.
        p.width = (int) (d.getWidth() * 0.85);    //宽度设置为屏幕的0.85，根据实际情况调整
        p.alpha = 0.90f;
        dialogWindow.setAttributes(p);
        
        
    }
    
    
    
}
