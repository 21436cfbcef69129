/*
 * Calls each native function of the web bridge the way a page does, through the Page helper on the
 * BridgeWebView inside CommonWebActivity. Each test checks the effect on Android, on the test back
 * end or in the page's answer. Page.call returns the native answer at once. Page.send returns a
 * message id, whose answer is read later from Page.lastMessage and matched by responseId. openPage
 * builds a fresh web screen before each test, and logIn stores the sample user for the calls that
 * need one. open and returnResult do the work Android would do between screens, and ibeaconRecord
 * builds the advertisement a beacon would send.
 */
package com.midelia.zhwy.modules.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.constant.ApiKey;
import com.midelia.zhwy.event.ChoiceTabEvent;
import com.midelia.zhwy.event.SetTabBadgeEvent;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.modules.pushpopup.notification.SKDNotificationActivity;
import com.midelia.zhwy.modules.qrcode.EntryDataActivity;
import com.midelia.zhwy.modules.qrcode.FamilyQRcodeActivity;
import com.midelia.zhwy.modules.qrcode.QrCodeActivity;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.util.SpUtils;
import com.midelia.zhwy.vo.LoginUserExtVo;
import com.selrorel.lib.core.LoveBus;
import com.squareup.otto.Subscribe;
import com.midelia.zhwy.modules.common.CommonWebActivity;
import com.selrorel.lib.webapi.Page;

import zhwy.gateway.GatewayStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web page's native functions, called as a page calls them, on the common web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonEventHandlerTest {
    /**
     * The screen of the current test, rebuilt by openPage before each one.
     */
    private CommonWebActivity activity;
    /**
     * The bridge web view inside that screen, the target of every Page call and send.
     */
    private BridgeWebView page;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** The sample user 13800000001 of the back-end stand-in, logged in with the house p-01 / 1-101. */
    public static void logIn() {
        // The JSON fills both the customer record and the house fields, so calls that read the
        // user, project or house see cust-001, p-01 and 1-101.
        PreferencesProvider.setUserInfo(new Gson().fromJson("{\"custLoginVo\":{\"globalId\":\"cust-001\","
                + "\"mobile\":\"13800000001\",\"nickName\":\"张三\",\"authModules\":[\"property\",\"LianYa\"]},"
                + "\"userHouseVo\":{\"id\":\"h-001\",\"type\":\"1\",\"houseId\":\"house-101\",\"projectId\":\"p-01\","
                + "\"houseNum\":\"1-101\",\"projectName\":\"阳光花园\"},\"id\":\"h-001\",\"userId\":\"u-001\",\"name\":\"张三\","
                + "\"mobile\":\"13800000001\",\"globalId\":\"cust-001\",\"projectId\":\"p-01\",\"houseId\":\"house-101\","
                + "\"householdType\":\"1\"}", LoginUserExtVo.class));
    }

    @Before
    public void openPage() {
        // ApplicationUtils follows the activities of the first Application of the JVM only: the
        // one of this test is given to it again.
        ApplicationUtils.mApplicationUtils = null;
        ApplicationUtils.init(RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("url", "https://h5.app.example/index.html").putExtra("title", "首页");
        activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        page = (BridgeWebView) activity.findViewById(R.id.webview_custom);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen as Android would, and returns the texts it shows. */
    private static String open(Intent intent) {
        Activity screen;
        try {
            // The class named by the intent's component is loaded by name and built with that same
            // intent, so the screen reads its extras as when Android starts it. An unknown class
            // fails the test.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The texts come from the whole decor view, so titles and body text both count.
        return TestBackend.texts(screen.getWindow().getDecorView()).toString();
    }

    @Test
    public void toastTitleAndLoadingReachTheScreen() throws Exception {
        // toast answers ok at once, and the toast shows the message text.
        assertEquals("ok", Page.call(page, "toast", "{\"msg\":\"你好\"}"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // setTitle and loading go through send, so the main looper is drained before their effects
        // are checked.
        Page.send(page, "setTitle", "{\"title\":\"物业缴费\"}");
        idle();
        assertEquals("物业缴费", activity.getTitle().toString());

        Page.send(page, "loading", "{\"show\":true}");
        idle();
        // The loading dialog is the latest dialog, and the same instance must be hidden by show
        // false.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Page.send(page, "loading", "{\"show\":false}");
        idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void actionAndActionNativeOpenTheirScreens() throws Exception {
        // A plain action opens another web screen and passes url, title and type on to it as
        // extras.
        Page.send(page, "action", "{\"url\":\"https://h5.app.example/pay.html\",\"title\":\"缴费\",\"type\":\"noTitle\"}");
        idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.app.example/pay.html", web.getStringExtra("url"));
        assertEquals("缴费", web.getStringExtra("title"));
        assertEquals("noTitle", web.getStringExtra("type"));

        // A notice action opens the notification screen instead, and that screen shows the url it
        // got.
        Page.send(page, "action", "{\"url\":\"https://h5.app.example/notice/7\",\"title\":\"通知\",\"specialType\":\"notice\"}");
        idle();
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(SKDNotificationActivity.class.getName(), notice.getComponent().getClassName());
        Activity noticeScreen = Robolectric.buildActivity(SKDNotificationActivity.class, notice).setup().get();
        assertTrue(TestBackend.texts(noticeScreen.getWindow().getDecorView()).toString()
                .contains("url: https://h5.app.example/notice/7"));
        // A second notice starts no new screen, yet the notification screen already built now
        // shows the second url.
        Page.send(page, "action", "{\"url\":\"https://h5.app.example/notice/8\",\"specialType\":\"notice\"}");
        idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(TestBackend.texts(noticeScreen.getWindow().getDecorView()).toString()
                .contains("url: https://h5.app.example/notice/8"));

        // Each viewCode is paired with a text its screen must show, and LinkedHashMap keeps the
        // opening order fixed.
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("changePhoneNum", "更换手机号");
        screens.put("choseVillage", "选择小区");
        screens.put("goRemotePhotoRecord", "门禁抓拍");
        screens.put("goRemoteVideoRecord", "门禁录像");
        screens.put("goMoriningCall", "晨间叫醒");
        screens.put("wifiConfiguration", "WiFi配置");
        screens.put("gatewayConfig", "网关配置");
        screens.put("property_setting", "消息提醒");
        screens.put("goFeedback", "意见反馈");
        screens.put("lianYaWifi", "连接WiFi");
        screens.put("lianYaTvShow", "电视直播");
        screens.put("lianYaFilmShow", "电影");
        screens.put("goCLife", "C-Life 智能家居");
        screens.put("cloudRice", "云米");
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            Page.send(page, "actionNative", "{\"viewCode\":\"" + screen.getKey() + "\"}");
            idle();
            // Each started intent is built into its screen, so a wrong target or a screen that
            // cannot start fails with its viewCode named.
            String shown = open(shadowOf(activity).getNextStartedActivity());
            assertTrue(screen.getKey() + " showed " + shown, shown.contains(screen.getValue()));
        }
        // cloudRice also has its own bridge name, which likewise opens a screen showing 云米.
        Page.send(page, "cloudRice", "");
        idle();
        assertTrue(open(shadowOf(activity).getNextStartedActivity()).contains("云米"));
    }

    @Test
    public void alertConfirmAndDatePickerAnswerWhatTheUserChose() throws Exception {
        // The alert's answer arrives only after the positive button is pressed. It comes as a
        // message whose responseId is the id send returned and whose data is ok.
        String alert = Page.send(page, "alert", "{\"title\":\"提示\",\"msg\":\"已提交\"}");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已提交", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(alert, Page.lastMessage(page).getString("responseId"));
        assertEquals("ok", Page.lastMessage(page).getString("responseData"));

        // Pressing the negative button of confirm answers the text false.
        Page.send(page, "confirm", "{\"msg\":\"确定删除吗?\"}");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("false", Page.lastMessage(page).getString("responseData"));

        Page.send(page, "datePicker", "");
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month 11 comes back as 12 in the answered text.
        picker.updateDate(2026, 11, 24);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-12-24", Page.lastMessage(page).getString("responseData"));
    }

    @Test
    public void goBackReloadAndClose() throws Exception {
        // The shadow web view reports history, so goBack reaches the web view's own goBack,
        // counted once.
        shadowOf(page).setCanGoBack(true);
        assertEquals("ok", Page.call(page, "goBack", ""));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals("ok", Page.call(page, "reload", ""));
        // reload and refresh both reload, giving two reload invocations, and neither finishes the
        // screen; only close does.
        assertEquals("ok", Page.call(page, "refresh", ""));
        assertEquals(2, shadowOf(page).getReloadInvocations());
        assertFalse(activity.isFinishing());

        assertEquals("ok", Page.call(page, "close", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offLineCacheKeepsThePagesValueAndDoorStationWordsAreReloaded() throws Exception {
        // The stored value object comes back as its JSON text. An unknown key comes back as the
        // text null, and an empty argument is refused with false.
        assertEquals("true", Page.call(page, "setOffLineCache", "{\"key\":\"notes\",\"value\":{\"a\":1}}"));
        assertEquals("{\"a\":1}", Page.call(page, "getOffLineCache", "{\"key\":\"notes\"}"));
        assertEquals("null", Page.call(page, "getOffLineCache", "{\"key\":\"other\"}"));
        assertEquals("false", Page.call(page, "setOffLineCache", ""));

        logIn();
        // doorStation refills the guard device cache and the video contact cache from the back
        // end. These are the same keys SpeechControlContextHandlerTest fills by hand.
        Page.send(page, "updateOffLineStorage", "doorStation");
        TestBackend.waitFor(() -> SpUtils.getString(activity, "com.midelia.zhwy.skd2.0.0getGuardDeviceList", "").contains("北门")
                && SpUtils.getString(activity, "key_get_video_action_speech", "").contains("李四"));
    }

    /**
     * Events received on the LoveBus while this test is registered, in arrival order.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onChoiceTab(ChoiceTabEvent event) {
        posted.add("tab " + event.getData());
    }

    @Subscribe
    public void onTabBadge(SetTabBadgeEvent event) {
        posted.add("badge " + event.getData());
    }

    @Test
    public void appInfoFamiliesAndTabsAnswerThePage() throws Exception {
        // getAppInfo answers according to its argument: the app code, the version as digits, or
        // the cache paths as JSON that carries the web address head.
        assertEquals("zhwy", Page.call(page, "getAppInfo", "getAppCode"));
        assertEquals("200", Page.call(page, "getAppInfo", "getAppVersion"));
        assertTrue(Page.call(page, "getAppInfo", "getCachePath").contains("\"netUrlHead\":\"https://h5.app.example/\""));

        // setCurrentFamily stores the id in ApiKey.familyId and refuses an empty id with false.
        assertEquals("true", Page.call(page, "setCurrentFamily", "fam-001"));
        assertEquals("fam-001", ApiKey.familyId);
        assertEquals("false", Page.call(page, "setCurrentFamily", ""));
        assertEquals("true", Page.call(page, "currentFamilyList", ""));

        // The system property points the intranet gateway at the local GatewayStandIn, started for
        // fam-001. currentFamily therefore accepts fam-001 and saves it as the current family ids,
        // but refuses fam-002. The finally clears the property for later tests.
        try (GatewayStandIn gateway = GatewayStandIn.start("fam-001")) {
            System.setProperty("zhwy.intranet.gateway", "127.0.0.1:" + gateway.getPort());
            assertEquals("true", Page.call(page, "currentFamily", "fam-001"));
            assertEquals("fam-001", PreferencesProvider.getCurrentFamilyIds("CURRENTFAMILYIDS", ""));
            assertEquals("false", Page.call(page, "currentFamily", "fam-002"));
        } finally {
            System.clearProperty("zhwy.intranet.gateway");
        }

        // The test is registered only around the two calls, so posted holds exactly the tab and
        // badge events they raise.
        LoveBus.getLovelySeat().register(this);
        try {
            assertEquals("true", Page.call(page, "choiceTabbarTag", "{\"tabId\":\"wy\"}"));
            Page.send(page, "setTabBadge", "3");
            idle();
        } finally {
            LoveBus.getLovelySeat().unregister(this);
        }
        assertEquals(java.util.Arrays.asList("tab wy", "badge 3"), posted);
    }

    @Test
    public void devicesComeFromTheBackEndAndCommandsGoToTheHomeGateway() throws Exception {
        // Before logIn in this test, getDevice answers an empty list; after logIn it returns the
        // back end's devices.
        assertEquals("[]", Page.call(page, "getDevice", ""));
        logIn();
        String devices = Page.call(page, "getDevice", "");
        assertTrue(devices, devices.contains("\"deviceName\":\"客厅灯\"") && devices.contains("dev-curtain-1"));

        try (GatewayStandIn gateway = GatewayStandIn.start("fam-001")) {
            System.setProperty("zhwy.intranet.gateway", "127.0.0.1:" + gateway.getPort());
            assertEquals("true", Page.call(page, "currentFamily", "fam-001"));
            String command = "{\"deviceId\":\"dev-light-1\",\"cmd\":\"on\"}";
            // A device command is answered with code 200 and reaches the gateway unchanged. A
            // scene command answers with type scene, and text that is not JSON gets code 400.
            assertTrue(Page.call(page, "homeFurnishingControl", command).contains("\"code\":\"200\""));
            assertEquals(command, gateway.lastCommand("dev-light-1"));
            assertTrue(Page.call(page, "homeSceneControl", "{\"sceneId\":\"s-1\"}").contains("\"type\":\"scene\""));
            assertTrue(Page.call(page, "sendDeviceCmd", "not json").contains("\"code\":\"400\""));
        } finally {
            System.clearProperty("zhwy.intranet.gateway");
        }
    }

    @Test
    public void dialSmsShareAndTheDoorPassword() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // With CALL_PHONE granted, dial starts an ACTION_CALL intent on tel: plus the number.
        assertEquals("ok", Page.call(page, "dial", "10086"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // sms answers share and starts an intent with the text as sms_body and the SMS type. share
        // answers copy and puts the text on the clipboard.
        assertEquals("share", Page.call(page, "sms", "开门密码 246810"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("开门密码 246810", sms.getStringExtra("sms_body"));
        assertEquals("vnd.android-dir/mms-sms", sms.getType());

        assertEquals("copy", Page.call(page, "share", "开门密码 246810"));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("开门密码 246810", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        logIn();
        // The door password comes from the back end for the logged-in user, so the test waits
        // until the dialog showing it appears.
        Page.send(page, "getOpenDoorPwd", "");
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的密码是 246810", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void locationScanAndTvBoxEntry() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given one fix, so location answers with that fix's
        // longitude and latitude.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        String location = Page.call(page, "location", "");
        assertTrue(location, location.contains("\"longitude\":121.47") && location.contains("\"latitude\":31.23"));

        String scan = Page.send(page, "scanQRCode", "");
        idle();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, scanner).setup().get();
        // The scanner screen is fed a decoded result by hand. It then finishes and answers the
        // scan's message id with the text under result.
        qr.handleResult(new Result("https://h5.app.example/check?x=1", null, null, BarcodeFormat.QR_CODE));
        idle();
        assertTrue(qr.isFinishing());
        assertEquals(scan, Page.lastMessage(page).getString("responseId"));
        assertEquals("https://h5.app.example/check?x=1",
                new org.json.JSONObject(Page.lastMessage(page).getString("responseData")).getString("result"));

        // putDeviceIntoDb leads through the family QR screen, whose scanned text carries two MAC
        // addresses, to the entry screen. Once the projects spinner is filled from the back end,
        // entering 1-101 registers the box under CC:DD:02 as p-01/1-101.
        Page.send(page, "putDeviceIntoDb", "");
        idle();
        FamilyQRcodeActivity boxCode = Robolectric.buildActivity(FamilyQRcodeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        boxCode.handleResult(new Result("wifimac=AA:BB:01&ethcmac=CC:DD:02", null, null, BarcodeFormat.QR_CODE));
        EntryDataActivity entry = Robolectric.buildActivity(EntryDataActivity.class,
                shadowOf(boxCode).getNextStartedActivity()).setup().get();
        android.widget.Spinner projects = (android.widget.Spinner) entry.findViewById(R.id.court_spinner);
        TestBackend.waitFor(() -> projects.getAdapter() != null && projects.getAdapter().getCount() > 0);
        ((android.widget.EditText) entry.findViewById(R.id.number_edit)).setText("1-101");
        TestBackend.click(entry.findViewById(R.id.entry_data_btn));
        TestBackend.waitFor(() -> TestBackend.server.bridge().tvBoxes.containsKey("CC:DD:02"));
        assertEquals("p-01/1-101", TestBackend.server.bridge().tvBoxes.get("CC:DD:02"));
    }

    /** Hands the result of the screen started for a result back to its starter, as Android does. */
    private static void returnResult(Activity starter, Activity started) {
        // Takes the starter's pending request and feeds it the started screen's result code and
        // intent, the delivery Android makes when that screen finishes.
        Intent request = shadowOf(starter).getNextStartedActivityForResult().intent;
        shadowOf(starter).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void pickedPhotosReachThePageAndUploadAnswersTheirUrls() throws Exception {
        // A 40 by 30 PNG in the cache directory gives the picker a real image file to return.
        java.io.File picture = new java.io.File(activity.getCacheDir(), "door.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Page.send(page, "selectPhoto", "{\"functionName\":\"onPhotos\"}");
        idle();
        // peek leaves the request in place, so returnResult can take it after the selector
        // finishes.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        WebApiImageSelectorActivity selector = Robolectric.buildActivity(WebApiImageSelectorActivity.class, pick).setup().get();
        Intent chooser = shadowOf(selector).getNextStartedActivityForResult().intent;
        // The selector's own chooser is answered with the file's URI. The selector then finishes,
        // and its result is passed on to the web screen.
        shadowOf(selector).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        assertTrue(selector.isFinishing());
        returnResult(activity, selector);
        TestBackend.waitFor(() -> Page.lastMessage(page).toString().contains("onPhotos"));
        org.json.JSONObject photos = Page.lastMessage(page);
        assertEquals("onPhotos", photos.getString("handlerName"));
        String picked = photos.getString("data");
        assertTrue(picked, picked.startsWith("liefengimg://photo/" + activity.getCacheDir()));

        // Uploading that address answers a back-end path: /oss/, then hex digits, a dash and
        // decimal digits.
        String urls = Page.call(page, "uploadImg", picked);
        assertTrue(urls, urls.matches("/oss/[0-9a-f]+-[0-9]+"));
        // a file of the app that the picker did not give is not uploaded
        java.io.File data = new java.io.File(activity.getFilesDir(), "notes.txt");
        java.nio.file.Files.write(data.toPath(), "private".getBytes());
        assertEquals("", Page.call(page, "uploadImg", "liefengimg://photo/" + data));
    }

    @Test
    public void paymentsAskTheBackEndForAChargeAndAnswerUnpaid() throws Exception {
        // Each row holds a bridge name and its order. The amounts come as numbers, or as a string
        // for payTenement.
        String[][] orders = {
                {"payAction", "{\"channel\":\"alipay\",\"amount\":12.5,\"productId\":\"p1\",\"oemCode\":\"shunkangda\",\"orderInfo\":\"o1\"}"},
                {"payParkingAction", "{\"channel\":\"wx\",\"orderNo\":\"n1\",\"amount\":5.0,\"feeType\":\"1\",\"parkinglotCode\":\"pk\"}"},
                {"payTenement", "{\"channel\":\"alipay\",\"orderNo\":\"t1\",\"amount\":\"300.5\",\"projectId\":\"p-01\",\"houseNum\":\"1-101\"}"}};
        for (String[] order : orders) {
            String call = Page.send(page, order[0], order[1]);
            // The charge is fetched from the back end first, so the test polls for the payment
            // screen's start.
            TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent payment = shadowOf(activity).peekNextStartedActivityForResult().intent;
            Activity pay = Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, payment).setup().get();
            returnResult(activity, pay);
            idle();
            // The charges map ends with exactly three entries, so the ids run ch_1, ch_2, ch_3.
            // The payment screen returns without a completed payment, so each order is answered
            // fail plus its charge id.
            String chargeId = "ch_" + TestBackend.server.bridge().charges.size();
            assertEquals(call, Page.lastMessage(page).getString("responseId"));
            assertEquals("fail " + chargeId, Page.lastMessage(page).getString("responseData"));
        }
        // The amounts reach the back end in order as numbers, 300.5 included although it was sent
        // as text.
        assertEquals(java.util.Arrays.asList(12.5, 5.0, 300.5), new ArrayList<>(TestBackend.server.bridge().charges.values()));
    }

    @Test
    public void voiceMessageIsRecordedUploadedAndPlayed() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        // The answers are the text {code:true}, not strict JSON, so they are compared as strings.
        assertEquals("{code:true}", Page.call(page, "mediaRecordStart", ""));
        org.json.JSONObject stopped = new org.json.JSONObject(Page.call(page, "mediaRecordCease", ""));
        assertTrue(stopped.getBoolean("code"));
        java.io.File recording = new java.io.File(stopped.getString("tempFilePath"));
        // Recordings go to the voice record directory as .amr files.
        assertTrue(recording.getPath(), recording.getPath().startsWith(com.midelia.zhwy.util.FileUtils.VoiceRecordDir)
                && recording.getName().endsWith(".amr"));
        // The recorder of the test host writes nothing: the file gets what a microphone would give.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(recording)) {
            out.write("#!AMR\n voice".getBytes("UTF-8"));
        }

        // Uploading sends the file for cust-002 in fam-001. The back end records sender, receiver
        // and remote path, and the local recording is deleted.
        org.json.JSONObject uploaded = new org.json.JSONObject(Page.call(page, "mediaRecordUpload",
                "{\"familyId\":\"fam-001\",\"custGlobalId\":\"cust-002\",\"name\":\"李四\"}"));
        assertTrue(uploaded.toString(), uploaded.getBoolean("code"));
        String file = uploaded.getString("remoteFilePath");
        assertEquals(java.util.Arrays.asList("cust-001->cust-002:" + file), TestBackend.server.bridge().voiceMessages);
        assertFalse(recording.exists());

        // The shadow media player is given media info for the path, 3000 ms long, before the four
        // playback steps, each of which must answer {code:true}.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(recording.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        for (String step : new String[]{"mediaRecordRecording", "mediaRecordPlayCease", "mediaRecordContinuePlay",
                "mediaRecordStopPlay"}) {
            assertEquals(step, "{code:true}", Page.call(page, step, ""));
        }
    }

    /** An advertisement with an iBeacon frame of uuid (16 bytes), major 1, minor 2, power -59. */
    static byte[] ibeaconRecord(byte[] uuid) {
        // Bytes 0 to 8 take the head as given and 9 to 24 take the uuid. The two-byte fields at
        // 25–26 and 27–28 get only their second byte set, so read high byte first they give 1 and
        // 2. Byte 29 holds -59 as a signed byte.
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        System.arraycopy(uuid, 0, record, 9, 16);
        record[26] = 1;
        record[28] = 2;
        record[29] = (byte) -59;
        return record;
    }

    @Test
    public void bleMessagesAndIbeaconsComeFromAScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice lock = adapter.getRemoteDevice("11:22:33:44:55:66");
        android.bluetooth.BluetoothDevice beacon = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        // The loop makes the bytes 0xA0 to 0xAF, which written as hex are the proximityUuid asked
        // for below.
        byte[] uuid = new byte[16];
        for (int i = 0; i < 16; i++) {
            uuid[i] = (byte) (0xA0 + i);
        }

        String ble = Page.send(page, "getBleMsg", "");
        // One scan result arrives from the lock, then six seconds of main-looper time let the
        // scan's timed answer come. It answers success, with the lock's MAC first in msg.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lock, -60, new byte[]{0});
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        org.json.JSONObject bleMsg = new org.json.JSONObject(Page.lastMessage(page).getString("responseData"));
        assertEquals(ble, Page.lastMessage(page).getString("responseId"));
        assertEquals("success", bleMsg.getString("bleState"));
        assertEquals("11:22:33:44:55:66", new org.json.JSONArray(bleMsg.getString("msg")).getJSONObject(0).getString("mac"));

        String ibeacon = Page.send(page, "getIbeaconInfo", "{\"proximityUuid\":\"a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf\"}");
        // The lock's one-byte record is no iBeacon frame, so only the beacon matches, answering
        // its MAC, major 1 and minor 2.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lock, -50, new byte[]{0});
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(beacon, -70, ibeaconRecord(uuid));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(ibeacon, Page.lastMessage(page).getString("responseId"));
        org.json.JSONObject found = new org.json.JSONObject(Page.lastMessage(page).getString("responseData"));
        assertEquals("AA:BB:CC:DD:EE:01", found.getString("mac"));
        assertEquals(1, found.getInt("major"));
        assertEquals(2, found.getInt("minor"));

        // No advertisement is delivered during this window, so the call answers fail.
        Page.send(page, "getIbeaconInfo", "{\"proximityUuid\":\"00000000-0000-0000-0000-000000000000\"}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals("fail", Page.lastMessage(page).getString("responseData"));

        // The bluetoothThermometer viewCode opens BlueTemperatureActivity.
        Page.send(page, "actionNative", "{\"viewCode\":\"bluetoothThermometer\"}");
        idle();
        assertEquals(com.midelia.zhwy.modules.healthmanagement.BlueTemperatureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
