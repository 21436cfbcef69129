/*
 * Shows a camera scanner and turns the first non-empty decoded text into the wifimac and ethcmac
 * values. It then opens the entry-data screen with them and closes itself. ButterKnife fills
 * scannerView in onCreate. onResume then registers this activity as the result handler and starts
 * the camera, and onPause stops it, so the camera runs only while the screen is in front.
 * handleResult writes both MAC fields through a synchronous Rx chain and reads them straight
 * afterwards to start the next screen.
 */
package com.midelia.zhwy.modules.qrcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.zxing.Result;
import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.mvp.ToolbarActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class FamilyQRcodeActivity extends ToolbarActivity implements ZXingScannerView.ResultHandler{

    @Bind(R.id.scanner_view)
    ZXingScannerView scannerView;
    /**
     * Stays null unless the scanned text has a pair with this key and a non-empty value, and is
     * passed on as it stands.
     */
    private String wifimac;
    private String ethcmac;
    public static final String TAG = FamilyQRcodeActivity.class.getSimpleName();
    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_qr_code_layout;
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return new BasePresenterImpl();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // scannerView is null until this binding runs, and onResume and onPause both rely on it
        // being set.
        ButterKnife.bind(this);
        setTitle("扫码入库");
    }


    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public void handleResult(Result result) {
        Log.d(TAG, "handleResult: " );
        // A null result or empty text returns without starting the next screen or finishing.
        if(result==null){
            return;
        }
        String qrCode=result.getText();
        Log.d(TAG, "handleResult: "+qrCode );
        if(TextUtils.isEmpty(qrCode)){
            return;
        }

        // The code text is read as key=value pairs split on "&", and each pair becomes its own
        // map. For example, "wifimac=AA&ethcmac=" sets wifimac to "AA" and leaves ethcmac unset.
        // Without a scheduler this runs synchronously, so the fields are filled before the next
        // screen starts.
        Observable.from(qrCode.split("&")).map(new Func1<String, Map<String,String>>() {
            @Override
            public Map<String, String> call(String s) {
                // A pair with no "=" gives one element and so an empty map. A value that holds "="
                // is cut at it: "a=b=c" splits into [a, b, c] and stores only a→b.
                String [] buf=s.split("=");
                Map<String,String> stringMap=new HashMap<String,String>();
                Log.d(TAG, "call: "+ Arrays.toString(buf));
                if(buf.length>1){//有的时ethcmac没有数据
                    stringMap.put(buf[0],buf[1]);
                }
                return stringMap;
            }
        }).subscribe(new Action1<Map<String, String>>() {
            @Override
            public void call(Map<String, String> stringStringMap) {
                // The pairs are handled in order, so if a key repeats, the later non-empty value
                // overwrites the earlier one.
                if(stringStringMap.containsKey("wifimac")){
                    wifimac=stringStringMap.get("wifimac");
                }
                if(stringStringMap.containsKey("ethcmac")){
                    ethcmac=stringStringMap.get("ethcmac");
                }
            }
        });
        // Either MAC may still be null here if the code lacked that pair.
        EntryDataActivity.startEntryDataActivty(this,wifimac,ethcmac);
        // Finishing removes the scanner from the back stack, so returning from the entry screen
        // does not reopen it.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered on every resume, before the camera starts, so decoded results
        // reach this activity.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here frees the camera whenever the activity leaves the foreground.
        scannerView.stopCamera();
    }
}
