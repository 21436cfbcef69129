/*
 * Runs the three network calls behind the entry screen: the brand list, the project list and
 * saving and activating a box. Each request runs on the io scheduler, and its result comes back on
 * the main thread, where it is passed to IEntryDataView. An error or an unsuccessful response
 * shows a short toast with the exception message or the response's desc.
 */
package com.midelia.zhwy.modules.qrcode;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;
import com.selrorel.lib.restapi.vo.property.ProjectVo;
import com.selrorel.lib.restapi.vo.tvbox.DeviceBrandVo;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.ApplicationUtils;

import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EntryDataHelper implements IEntryData{
    private IEntryDataView entryDataView;
    private final Context mContext;

    public EntryDataHelper(IEntryDataView entryDataView, Context mContext) {
        this.entryDataView = entryDataView;
        this.mContext = mContext;
    }

    @Override
    public void getBrandList(String deviceType) {
        // The order of observeOn and subscribeOn does not matter here: the request runs on io, and
        // the observer is called on the main thread.
        SelrorelFactory.getsTvboxApiSingleton().listDeviceBrandByDeviceType("TVBOX")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<DataListValue<DeviceBrandVo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Concatenating with "" shows a null message as the text "null" instead of
                        // failing.
                        Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(DataListValue<DeviceBrandVo> deviceBrandVoDataListValue) {
                        // Only a successful response reaches the view; otherwise the server's desc
                        // is shown and the spinner stays unchanged.
                        if(deviceBrandVoDataListValue.isSuccess()){
                            entryDataView.notifyBrandList(deviceBrandVoDataListValue.getDataList());
                        }else {
                            Toast.makeText(mContext,""+deviceBrandVoDataListValue.getDesc(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void getCourtList() {
        // Uses the same threading as the brand request: the request runs on io and the callbacks
        // run on the main thread.
        SelrorelFactory.getPropertySingleton().getAllProject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataListValue<ProjectVo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(DataListValue<ProjectVo> projectVoDataListValue) {
                        if (projectVoDataListValue.isSuccess()) {
                            entryDataView.notifyCourtList(projectVoDataListValue.getDataList());

                        } else {
                            Toast.makeText(mContext, "" + projectVoDataListValue.getDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void entryData(String wiredMac, String wirelessMac, String courtName, String projectCode, long brand, String pici, String houseNum) {
        // The OEM code comes from a string resource and is sent with every save.
        String oemCode = ApplicationUtils.getString(R.string.app_oemcode);
        // The brand id is sent as text, so 12 becomes "12". A null or empty batch or house number
        // is sent as "".
        SelrorelFactory.getBasicCommonApiSingleton().saveAndActiveTVBox(wiredMac,
                wirelessMac,
               brand+"",
                courtName,
                projectCode,
                TextUtils.isEmpty(pici)?"":pici,
                TextUtils.isEmpty(houseNum)?"":houseNum,
                oemCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ReturnValue>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ReturnValue returnValue) {
                        // On success it shows a confirmation toast and then closes the screen
                        // through entryResult. On failure the screen stays open with the server's
                        // desc shown.
                        if (returnValue.isSuccess()) {
                            Toast.makeText(mContext, "入库成功", Toast.LENGTH_SHORT).show();
                            entryDataView.entryResult();
                        } else {
                            Toast.makeText(mContext, "" + returnValue.getDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
