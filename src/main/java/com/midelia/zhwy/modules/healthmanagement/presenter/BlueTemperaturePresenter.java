/*
 * Keeps a BlueTemperatureDataModel created in onCreate and passes raw thermometer byte frames to
 * it. handleTemValue only works after onCreate, because the model is null until then.
 */
package com.midelia.zhwy.modules.healthmanagement.presenter;

import android.os.Bundle;

import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;
import com.midelia.zhwy.modules.healthmanagement.temperature.BlueTemperatureDataModel;

public class BlueTemperaturePresenter extends BasePresenterImpl {
    private BlueTemperatureDataModel temperatureDataModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        temperatureDataModel = new BlueTemperatureDataModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void openBlueTooth() {

    }

    /**
     * Returns whatever the model parses, including null for a frame whose markers do not match.
     */
    public BlueTemperatureDataModel.TemperatureCommandInfo handleTemValue(byte[] value) {
        return temperatureDataModel.handleValue(value);
    }
}
