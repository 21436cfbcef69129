/*
 * Checks that HeTQrDecoder.onDecode sorts scanned text into three result types and returns null
 * for any other text. A /qrcode/ path becomes a DeviceProductBean, a URL whose param holds JSON
 * becomes a QrCodeBean, and the digit string comes back as a bar code.
 */
package com.calsalio.bind.logic.sdk.qr.decode.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeTQrDecoderTest {

    @Test
    public void oldNewAndBarCodesAreDecodedAndOtherTextIsNot() {
        HeTQrDecoder decoder = new HeTQrDecoder();

        // The segments 12, 34 and 56 come back as brand, type and subtype id, and the first
        // segment, 3, yields bind type 2 with QR-code bind mode.
        HeTQrResultBean old = decoder.onDecode("http://qr.example/qrcode/3/12/34/56/ACCF23001122");
        assertEquals(HeTQrDecoder.QR_OLD, old.getType());
        DeviceProductBean device = (DeviceProductBean) old.getData();
        assertEquals("ACCF23001122", device.getDeviceMacAddr());
        assertEquals(56, device.getDeviceSubtypeId());
        assertEquals(34, device.getDeviceTypeId());
        assertEquals(12, device.getBrandId());
        assertEquals(2, device.getBindType());
        assertEquals(BindMode.QRCODE, device.getBindMode());

        // The param value is URL-encoded JSON, and its productId and mac come back in a
        // QrCodeBean.
        HeTQrResultBean fresh = decoder.onDecode("http://qr.example/bind?param=%7B%22productId%22%3A7%2C%22mac%22%3A%22ACCF23001122%22%7D");
        assertEquals(HeTQrDecoder.QR_NEW, fresh.getType());
        assertEquals(7, ((QrCodeBean) fresh.getData()).getProductId());
        assertEquals("ACCF23001122", ((QrCodeBean) fresh.getData()).getMac());

        // The digit string is returned unchanged as the result's data.
        HeTQrResultBean bar = decoder.onDecode("6901234567892");
        assertEquals(HeTQrDecoder.QR_BAR, bar.getType());
        assertEquals("6901234567892", bar.getData());

        // bind type 1 is left to the new-format parser, which finds no param here
        assertNull(decoder.onDecode("http://qr.example/qrcode/1/12/34/56/ACCF23001122"));
        // a third-party code: an opaque URI, or a param that is not JSON
        assertNull(decoder.onDecode("WIFI:S:home;T:WPA;P:secret;;"));
        assertNull(decoder.onDecode("http://qr.example/bind?param=device"));
        // Plain text with no URL shape yields null.
        assertNull(decoder.onDecode("hello device"));
        // A path other than /qrcode/, with no param, is rejected as well.
        assertNull(decoder.onDecode("http://qr.example/other/1/12/34/56/ACCF23001122"));
    }
}
