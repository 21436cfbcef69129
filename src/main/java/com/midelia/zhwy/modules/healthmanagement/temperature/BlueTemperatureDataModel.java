/*
 * Parses one byte frame from a Bluetooth ear thermometer into a TemperatureCommandInfo and reports
 * valid readings to the backend. handleValue checks the start and end markers and reads the mode
 * byte at index 3. It takes the text from index 5 up to the unit byte as the reading, and maps the
 * unit byte to a Celsius or Fahrenheit sign. If that text matches a device error code, the result
 * carries a warning and a description. Otherwise it carries the reading, and upload sends it in
 * Celsius to a body or ambient endpoint, chosen by mode.
 */
package com.midelia.zhwy.modules.healthmanagement.temperature;

import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.core.ReturnValue;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.util.PreferencesProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 解析 蓝牙耳温枪 返回值
 */

public class BlueTemperatureDataModel {
    private final String TAG = BlueTemperatureDataModel.class.getSimpleName();
    private static final byte DATA_FIRST = 0x5E;
    private static final byte DATA_END = 0x0D;

    /**
     * Text codes the device sends in place of a reading; the whole content string is matched
     * against them.
     */
    interface ErrorCode {
        byte ERROR_ONE = 0x30;
        byte ERROR_TWO = 0x31;
        String ErE = "Er.E";
        String Err = "Er.r";
        String TaHi = "TaHi";
        String TaLo = "TaLo";
        String TbHi = "TbHi";
        String TbLo = "TbLo";
    }

    /**
     * Values of the byte at DATA_MEASURE_MODE_INDEX. The measure and record variants of each kind
     * map to the same label.
     */
    interface MeasureType {
        byte MEASURE_BODY = 0x30;
        byte MEASURE_SURFACE = 0x31;

        byte RECORD_BODY = 0x32;
        byte RECORD_SURFACE = 0x33;
    }

    /**
     * Labels stored as the measure mode; upload switches on them to choose the endpoint.
     */
    interface MeasureTypeStr {
        String BODY = "体温";
        String SURFACE = "环境温度";
    }

    private final String UNIT_C = "℃";
    private final String UNIT_F = "℉";

    private static int DATA_MEASURE_MODE_INDEX = 3;
    private static int DATA_ERROR_CODE_INDEX = 4;
    /**
     * Stays empty when no login info is stored, and is sent as it is with every report.
     */
    private String custGlobalId = "";

    public BlueTemperatureDataModel() {
        CustLoginVo custLoginVo = PreferencesProvider.getUserInfo().getCustLoginVo();
        if (custLoginVo != null)
            this.custGlobalId = custLoginVo.getGlobalId();

    }

    /**
     * Holds the result of one frame. Either temperature is set with isWaring false, or errorDes is
     * set with isWaring true; mode and unit are set in both cases.
     */
    public class TemperatureCommandInfo {
        private String measureMode;
        private String temperature;
        private String errorDes;
        private boolean isWaring;
        private String unit;

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getErrorDes() {
            return errorDes;
        }

        public void setErrorDes(String errorDes) {
            this.errorDes = errorDes;
        }

        public boolean isWaring() {
            return isWaring;
        }

        public void setWaring(boolean waring) {
            isWaring = waring;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getMeasureMode() {
            return measureMode;
        }

        public void setMeasureMode(String measureMode) {
            this.measureMode = measureMode;
        }
    }

    /**
     * Returns null when the markers do not match. The upload runs asynchronously and does not
     * change the returned object.
     */
    public TemperatureCommandInfo handleValue(byte[] value) {
        boolean result = verifyCommand(value);
        if (!result) return null;
        TemperatureCommandInfo temperatureCommandInfo = new TemperatureCommandInfo();
        String measureMode = measureMode(value);
        String dataContent = dataContent(value);
        // The content string is parsed before the error check, so an error code and a reading come
        // from the same slice of the frame.
        boolean isErrorStatus = isErrorStatus(dataContent);
        String unit = unit(value);
        temperatureCommandInfo.setMeasureMode(measureMode);
        if (isErrorStatus) {
            String errorDes = getErrorDescription(dataContent);
            temperatureCommandInfo.setWaring(true);
            temperatureCommandInfo.setErrorDes(errorDes);
        } else {
            temperatureCommandInfo.setWaring(false);
            temperatureCommandInfo.setTemperature(dataContent);
            // Only readings that are not error codes are reported.
            upload(measureMode, dataContent, unit);
        }
        temperatureCommandInfo.setUnit(unit);
        return temperatureCommandInfo;
    }

    private void upload(String measureMode, String data, String unit) {
        // Stays "0" when the unit byte matched neither sign, and that value is what gets reported.
        String temp = "0";
        if (UNIT_C.equals(unit)) {
            temp = data;
        } else if (UNIT_F.equals(unit)) {
            double tempI = 0;
            try {
                tempI = Double.parseDouble(data);
            } catch (Exception e) {

            }
            // Converts Fahrenheit to Celsius; for example "50" gives (50-32)/1.8, about 10. If
            // parsing fails, tempI stays 0.
            temp = String.valueOf((tempI - 32) / 1.8);
        }
        Observable<ReturnValue> retObe = null;
        // Switches on the mode label, so the chosen endpoint depends on the mode byte and not on
        // the unit.
        switch (measureMode) {
            case MeasureTypeStr.BODY:
                retObe = SelrorelFactory.getBasicCommonApiSingleton().rptBodyTemp(custGlobalId
                        , "", "", temp, "");
                break;
            case MeasureTypeStr.SURFACE:
                retObe = SelrorelFactory.getBasicCommonApiSingleton().saveUserRunData(custGlobalId, "AMBIENT_TEMPERATURE", temp);
                break;
            // An empty or unknown mode sends nothing and only emits an empty ReturnValue for the
            // log below.
            default:
                retObe = Observable.just(new ReturnValue());
        }
        // The request runs on the io scheduler. Both the result and any error are only logged, on
        // the main thread, so handleValue's caller gets no feedback.
        retObe.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ReturnValue>() {
            @Override
            public void call(ReturnValue returnValue) {
                LogUtils.d(TAG, "温度数据上报：" + returnValue.getDesc());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.e(TAG, "温度数据上报异常：" + throwable);
            }
        });
    }

    /**
     * Only the first and last bytes are checked; neither the length nor the bytes between them
     * are.
     */
    private boolean verifyCommand(byte[] value) {
        boolean dataCheck = value[0] == DATA_FIRST
                && (value[value.length - 1] == DATA_END);

        return dataCheck;
    }

    private String measureMode(byte[] value) {
        String measureModeStr = "";
        // Any other mode byte leaves the label empty, which upload handles in its default case.
        byte measureMode = value[DATA_MEASURE_MODE_INDEX];
        switch (measureMode) {
            case MeasureType.MEASURE_BODY:
            case MeasureType.RECORD_BODY:
                measureModeStr = MeasureTypeStr.BODY;
                break;
            case MeasureType.MEASURE_SURFACE:
            case MeasureType.RECORD_SURFACE:
                measureModeStr = MeasureTypeStr.SURFACE;
                break;
        }
        return measureModeStr;
    }

    private boolean isErrorStatus(String dataContent) {
        boolean isErrorCode = false;
        // The content must equal a code exactly. Content with extra bytes around a code is treated
        // as a reading.
        switch (dataContent) {
            case ErrorCode.Err:
            case ErrorCode.ErE:
            case ErrorCode.TaHi:
            case ErrorCode.TaLo:
            case ErrorCode.TbHi:
            case ErrorCode.TbLo:
                isErrorCode = true;
                break;
        }
        return isErrorCode;
    }

    private String getErrorDescription(String errorStatus) {
        String errDes = "";
        switch (errorStatus) {
            case ErrorCode.TaHi:
                errDes = "环境温度过高";
                break;
            case ErrorCode.TaLo:
                errDes = "环境温度过低";
                break;
            case ErrorCode.TbHi:
                errDes = "目标温度过高";
                break;
            case ErrorCode.TbLo:
                errDes = "目标温度过低";
                break;
            case ErrorCode.Err:
            case ErrorCode.ErE:
                errDes = "设备读取错误";
                break;
        }
        return errDes;
    }

    /**
     * The reading lies between index 5 and the last two bytes, which are the unit and the end
     * marker. For a 12-byte frame the length is 12-2-5=5, so indices 5 to 9 are copied. A frame
     * needs at least seven bytes for this length to be non-negative.
     */
    private String dataContent(byte[] value) {
        int dataStartIndex = 5;
        int datacontentLength = value.length - 2 - dataStartIndex;
        byte[] datacontent = new byte[datacontentLength];
        System.arraycopy(value, dataStartIndex, datacontent, 0, datacontentLength);
        // Decoded with the platform default charset.
        return new String(datacontent);
    }

    private String unit(byte[] value) {
        // The unit byte sits just before the end marker. Any value other than 0x43 or 0x46 gives
        // an empty unit.
        byte unitValue = value[value.length - 2];
        String unitString = "";
        if (unitValue == 0x43) {
            unitString = UNIT_C;
        } else if (unitValue == 0x46) {
            unitString = UNIT_F;
        }
        return unitString;
    }
}
