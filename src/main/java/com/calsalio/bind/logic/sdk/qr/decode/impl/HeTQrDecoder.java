/*
 * Decodes a scanned string into a HeTQrResultBean by trying three formats in turn: a
 * slash-separated path ending in qrcode plus five device fields, a URI whose param query value is
 * JSON for QrCodeBean, and a 13-character code starting with 69. onDecode calls the private
 * decoders in that order and keeps the first non-null result, so a string that fits the path form
 * never reaches the URI check. The QR_ constants tag which decoder produced the result.
 */
package com.calsalio.bind.logic.sdk.qr.decode.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.logic.sdk.qr.decode.OnHeTQrDecoder;
import com.calsalio.bind.logic.utils.Utils;

/**
 * 描    述：HeTQr码解析处理
 */
public class HeTQrDecoder implements OnHeTQrDecoder<HeTQrResultBean> {
    /**
     * 老版本二维码扫描
     */
    public static final int QR_OLD = 0;

    /**
     * 新版本二维码扫描
     */
    public static final int QR_NEW = 1;

    /**
     * 条形码
     */
    public static final int QR_BAR = 2;

    /**
     * 第三方二维码
     */
    public static final int QR_THR = 3;


    /**
     * Each decoder signals no match with null, so null comes back here only when none of the three
     * formats fits.
     */
    @Override
    public HeTQrResultBean onDecode(String qrcode) {

        //老版本
        HeTQrResultBean cacheBean = decodeQrForOld(qrcode);

        // 新版本
        if (cacheBean == null) {
            cacheBean = decodeQrForNew(qrcode);
        }

        //条形码
        if (cacheBean == null) {
            cacheBean = decodeQrForBarCode(qrcode);
        }

        // 第三方二维码未处理

        if (cacheBean == null) {
            return null;
        }

        return cacheBean;
    }


    /**
     * Reads the last six slash-separated segments, so any prefix before them is ignored. For
     * example a/qrcode/1/2/3/4/MAC splits into 7 parts, giving typeId 1, brandId 2, moduleId 3,
     * productId 4 and the MAC last. More than 6 parts are required, so a string that starts
     * directly with qrcode/ is rejected.
     */
    private HeTQrResultBean decodeQrForOld(String result) {

        final int qr_length = 6;
        String[] value = result.split("/");
        if (null != value && value.length > qr_length) {
            String macAdress, productId, moduleId, brandId, typeId, qrcode;
            DeviceProductBean productBean = new DeviceProductBean();
            int len = value.length;
            macAdress = value[len - 1];
            productId = value[len - 2];
            moduleId = value[len - 3];
            brandId = value[len - 4];
            typeId = value[len - 5];
            qrcode = value[len - 6];
            if (qrcode != null && qrcode.equalsIgnoreCase("qrcode")) {
                productBean.setDeviceMacAddr(macAdress);

                // Non-numeric fields are left unset rather than failing the decode; productId goes
                // into the subtype id and moduleId into the device type id.
                if (productId != null && Utils.isNum(productId)) {
                    int ma = Integer.valueOf(productId);
                    productBean.setDeviceSubtypeId(ma);
                }
                if (moduleId != null && Utils.isNum(moduleId)) {
                    int ma = Integer.valueOf(moduleId);
                    productBean.setDeviceTypeId(ma);
                }
                if (brandId != null && Utils.isNum(brandId)) {
                    int ba = Integer.valueOf(brandId);
                    productBean.setBrandId(ba);
                }
                if (typeId != null && Utils.isNum(typeId)) {
                    int mi = Integer.valueOf(typeId);
                    productBean.setBindType(mi);
                }

            } else {
                return null;
            }
            // A parsed typeId of 1 rejects the code with null. Any other value, e.g. 5, is
            // overwritten with bind type 2 before returning, so the typeId itself never reaches
            // the result.
            if (productBean.getBindType() != 1) {
                productBean.setBindType(2);
                productBean.setBindMode(BindMode.QRCODE);
                productBean.setModuleId(1);

                return new HeTQrResultBean(QR_OLD, productBean);
            }
        }

        return null;
    }

    private HeTQrResultBean decodeQrForNew(String result) {
        HeTQrResultBean cacheBean = null;

        // An opaque URI such as "scheme:data" is skipped, since getQueryParameter would throw on
        // it. Malformed JSON in param yields null.
        Uri uri = Uri.parse(result);
        String param = uri.isHierarchical() ? uri.getQueryParameter("param") : null;
        if (!TextUtils.isEmpty(param)) {

            QrCodeBean qrCodeBean;
            try {
                // getQueryParameter has already URL-decoded the value, so the JSON may be
                // percent-encoded in the scanned text.
                qrCodeBean = new Gson().fromJson(param, QrCodeBean.class);
            } catch (JsonParseException e) {
                qrCodeBean = null;
            }

            if (qrCodeBean != null) {
                cacheBean = new HeTQrResultBean(QR_NEW, qrCodeBean);
            }
        }

        return cacheBean;
    }


    /**
     * 条形码 ,标准的69表明是国内商品,13表明 69开头的13位字符串
     *
     * @param result
     * @return
     */
    private HeTQrResultBean decodeQrForBarCode(String result) {
        //国内69开头
        if (result != null && result.length() == 13 && result.startsWith("69")) {
            // Only length and prefix are checked, so 6901234567892 passes, as would 69 followed by
            // any 11 characters; the raw string is kept as the result payload.
            return new HeTQrResultBean(QR_BAR, result);
        }

        return null;
    }


}
