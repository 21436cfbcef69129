/*
 * Wires native handlers into a JsBridge web view so page scripts can call them by name.
 * buildHandlers asks getBridgeHandlers for fresh instances, which reflectively creates one object
 * per class returned by getBridgeHandlerClasses and attaches the web view to each. buildHandlers
 * then registers only those whose isNeed() is true, under the name each reports from
 * getHandlerName(). No state is kept between calls, so every call builds new handler objects and
 * two web views never share an instance. To add a handler, import its class and append it to the
 * list in getBridgeHandlerClasses.
 */
package com.selrorel.lib.webapi;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.selrorel.lib.webapi.handler.ActionBridgeHandler;
import com.selrorel.lib.webapi.handler.ActionNativeBridgeHandler;
import com.selrorel.lib.webapi.handler.AlertBridgeHandler;
import com.selrorel.lib.webapi.handler.BackgroundFamilyBindingHandler;
import com.selrorel.lib.webapi.handler.BindingPhoneHandler;
import com.selrorel.lib.webapi.handler.BindingWechatHandler;
import com.selrorel.lib.webapi.handler.ChoiceTabbarTagHandler;
import com.selrorel.lib.webapi.handler.CloseBridgeHandler;
import com.selrorel.lib.webapi.handler.CloudRiceHandler;
import com.selrorel.lib.webapi.handler.ConfirmBridgeHandler;
import com.selrorel.lib.webapi.handler.CurrentFamilyBridgeHandler;
import com.selrorel.lib.webapi.handler.CurrentFamilyListBridgeHandler;
import com.selrorel.lib.webapi.handler.DatePickerBridgeHandler;
import com.selrorel.lib.webapi.handler.DialBridgeHandler;
import com.selrorel.lib.webapi.handler.GetAppInfoBridgeHandler;
import com.selrorel.lib.webapi.handler.GetBleMsgBrdgeHandler;
import com.selrorel.lib.webapi.handler.GetDeviceBridgeHandler;
import com.selrorel.lib.webapi.handler.GetIbeaconInfoBridgeHandler;
import com.selrorel.lib.webapi.handler.GetOffLineCacheBridgeHandler;
import com.selrorel.lib.webapi.handler.GetOpenDoorPwdBridgeHandler;
import com.selrorel.lib.webapi.handler.GoBackHandler;
import com.selrorel.lib.webapi.handler.GoBloodSugarHandler;
import com.selrorel.lib.webapi.handler.GoBluetoothPairHandler;
import com.selrorel.lib.webapi.handler.GoCholestenoneHandler;
import com.selrorel.lib.webapi.handler.GoHistoricalTrajectoryHandler;
import com.selrorel.lib.webapi.handler.GoRemoteVideoBridgeHandler;
import com.selrorel.lib.webapi.handler.GoUricAcidHandler;
import com.selrorel.lib.webapi.handler.HomeFurnishingControlBridgeHandler;
import com.selrorel.lib.webapi.handler.HomeSceneControlControlBridgeHandler;
import com.selrorel.lib.webapi.handler.JumpHistoryBridgeHandle;
import com.selrorel.lib.webapi.handler.LeaveMessageHandler;
import com.selrorel.lib.webapi.handler.LoadingBridgeHandler;
import com.selrorel.lib.webapi.handler.LocationBridgeHandler;
import com.selrorel.lib.webapi.handler.MediaRecordCeaseHandler;
import com.selrorel.lib.webapi.handler.MediaRecordContinuePlayHandler;
import com.selrorel.lib.webapi.handler.MediaRecordPlayCeaseHandler;
import com.selrorel.lib.webapi.handler.MediaRecordRecordingHandler;
import com.selrorel.lib.webapi.handler.MediaRecordStartHandler;
import com.selrorel.lib.webapi.handler.MediaRecordStopPlayHandler;
import com.selrorel.lib.webapi.handler.MediaRecordUploadHandler;
import com.selrorel.lib.webapi.handler.MonitorDevListBridgeHandler;
import com.selrorel.lib.webapi.handler.PayActionBridgeHandler;
import com.selrorel.lib.webapi.handler.PayParkingActionBridgeHandler;
import com.selrorel.lib.webapi.handler.PayTenementBridgeHandler;
import com.selrorel.lib.webapi.handler.RefreshBridgeHandler;
import com.selrorel.lib.webapi.handler.ReloadBridgeHandler;
import com.selrorel.lib.webapi.handler.RoomVideoHandler;
import com.selrorel.lib.webapi.handler.ScanQRCodeBridgeHandler;
import com.selrorel.lib.webapi.handler.SelectMutiPhotoBridgeHandler;
import com.selrorel.lib.webapi.handler.SelectPhotoBridgeHandler;
import com.selrorel.lib.webapi.handler.SendBleMsgBridgeHandler;
import com.selrorel.lib.webapi.handler.SendDeviceCmdBridgeHandler;
import com.selrorel.lib.webapi.handler.SetCurrentFamilyHandler;
import com.selrorel.lib.webapi.handler.SetOffLineCacheBridgeHandler;
import com.selrorel.lib.webapi.handler.SetTabBadgeHandler;
import com.selrorel.lib.webapi.handler.SetTitleBridgeHandler;
import com.selrorel.lib.webapi.handler.ShareBridgeHandler;
import com.selrorel.lib.webapi.handler.ShowFloatHandler;
import com.selrorel.lib.webapi.handler.SmsBridgeHandler;
import com.selrorel.lib.webapi.handler.TakePhotoBridgeHandler;
import com.selrorel.lib.webapi.handler.ToastBridgeHandler;
import com.selrorel.lib.webapi.handler.UpdateOffLineStorageHandler;
import com.selrorel.lib.webapi.handler.UploadImgBridgeHandler;
import com.selrorel.lib.webapi.handler.UserInfoBridgeHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandlerFactory {

    /**
     * This is the entry point for one web view, and it registers handlers in the same order as
     * getBridgeHandlerClasses lists them.
     */
    public static void buildHandlers(BridgeWebView bridgeWebView) {
        // If instantiation failed partway, this list holds only the handlers created before the
        // failure, and only those can be registered.
        List<IBridgeHandler> handlers = getBridgeHandlers(bridgeWebView);
        for (IBridgeHandler bridgeHandler : handlers) {
            // isNeed() is consulted after setBridgeWebView has already run in getBridgeHandlers,
            // so a handler's answer can depend on the web view. A false answer skips the handler
            // without error.
            if(bridgeHandler.isNeed()){
                // The key is whatever getHandlerName() returns. Two handlers that return the same
                // name are both passed to registerHandler, one after the other.
                bridgeWebView.registerHandler(bridgeHandler.getHandlerName(), bridgeHandler);
            }
        }
    }

    /**
     * This method is public, so callers can get the configured handlers without registering them,
     * because filtering by isNeed() happens only in buildHandlers.
     */
    public static List<IBridgeHandler> getBridgeHandlers(BridgeWebView bridgeWebView) {
        List<IBridgeHandler> baseBridgeHandlers = new ArrayList<>();
        try {
            // The try wraps the whole loop. For example, if the 10th of the 63 classes fails to
            // instantiate, the loop ends there and the caller receives the first 9 handlers, and
            // classes 11 to 63 are never tried.
            List<Class<? extends BaseBridgeHandler>> classes = getBridgeHandlerClasses();
            for (Class<? extends BaseBridgeHandler> className : classes) {
                // Class.newInstance needs an accessible no-argument constructor. An abstract class
                // or a missing constructor raises InstantiationException, and an inaccessible one
                // raises IllegalAccessException. An exception thrown inside the constructor itself
                // is not caught here and passes straight out of this method.
                IBridgeHandler baseBridgeHandler = className.newInstance();
                // The web view is attached before the handler enters the list, so every returned
                // handler already has it when buildHandlers calls isNeed().
                baseBridgeHandler.setBridgeWebView(bridgeWebView);
                baseBridgeHandlers.add(baseBridgeHandler);
            }

        } catch (InstantiationException e) {
            // Both catches only print the trace and fall through to the return, so the caller gets
            // the partial list with no exception.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The returned list is never null, and it is empty if the very first class fails.
        return baseBridgeHandlers;
    }

    /**
     * This method is the single source of the handler set: 63 classes, each required by the type
     * bound to extend BaseBridgeHandler. Each call returns a new fixed-size list from
     * Arrays.asList, so add or remove on it throws UnsupportedOperationException, and callers must
     * copy the list before changing it.
     */
    public static List<Class<? extends BaseBridgeHandler>> getBridgeHandlerClasses() {
        // List order sets the order of instantiation and registration, and it decides which
        // handlers are still produced when a failure stops getBridgeHandlers. A class listed twice
        // would be instantiated twice and registered twice under its name.
        return Arrays.asList(ActionBridgeHandler.class
                , ActionNativeBridgeHandler.class
                , AlertBridgeHandler.class
                , ConfirmBridgeHandler.class
                , DialBridgeHandler.class
                , LocationBridgeHandler.class
                , SmsBridgeHandler.class
                , UserInfoBridgeHandler.class
                , RefreshBridgeHandler.class
                , CloseBridgeHandler.class
                ,LoadingBridgeHandler.class
                ,DatePickerBridgeHandler.class
                ,SelectPhotoBridgeHandler.class
                ,SelectMutiPhotoBridgeHandler.class
                ,ToastBridgeHandler.class
                ,SetTitleBridgeHandler.class
                ,GetDeviceBridgeHandler.class
                ,SendDeviceCmdBridgeHandler.class
                ,TakePhotoBridgeHandler.class
                ,UploadImgBridgeHandler.class
                ,ScanQRCodeBridgeHandler.class
                ,PayActionBridgeHandler.class
                ,SendBleMsgBridgeHandler.class
                , GetBleMsgBrdgeHandler.class
                ,GetIbeaconInfoBridgeHandler.class
                ,ShareBridgeHandler.class
                ,MonitorDevListBridgeHandler.class
                ,JumpHistoryBridgeHandle.class
                ,GoBloodSugarHandler.class
                ,GoBluetoothPairHandler.class
                ,GoCholestenoneHandler.class
                ,GoUricAcidHandler.class
                ,GoHistoricalTrajectoryHandler.class
                ,PayParkingActionBridgeHandler.class//支付 停车
                ,GoRemoteVideoBridgeHandler.class
                ,GetAppInfoBridgeHandler.class
                ,CurrentFamilyBridgeHandler.class
                ,HomeFurnishingControlBridgeHandler.class
                ,ReloadBridgeHandler.class
                ,PayTenementBridgeHandler.class // 缴纳物业费
                ,RoomVideoHandler.class
                ,LeaveMessageHandler.class
                ,ShowFloatHandler.class
        ,GetOpenDoorPwdBridgeHandler.class
        ,GetOffLineCacheBridgeHandler.class
        ,SetOffLineCacheBridgeHandler.class
        ,GoBackHandler.class
        ,HomeSceneControlControlBridgeHandler.class
        ,ChoiceTabbarTagHandler.class
        ,SetCurrentFamilyHandler.class
        ,CloudRiceHandler.class
                ,MediaRecordStartHandler.class
                ,MediaRecordCeaseHandler.class
                ,MediaRecordUploadHandler.class
                ,MediaRecordRecordingHandler.class
                ,MediaRecordPlayCeaseHandler.class
                ,MediaRecordStopPlayHandler.class
                ,MediaRecordContinuePlayHandler.class
                ,SetTabBadgeHandler.class
                ,CurrentFamilyListBridgeHandler.class
                ,BackgroundFamilyBindingHandler.class
                ,UpdateOffLineStorageHandler.class
                ,BindingWechatHandler.class
                ,BindingPhoneHandler.class
               );
    }

}
