/*
 * Collects relative server request paths for device binding, configuration, run and error data,
 * protocol versions, data upload and user authorization as static strings in the nested
 * DeviceControl class.
 */
package com.calsalio.open.lib.utils;

public class DeviceBizConfigPath {

    /**
     * The fields are public static but not final, so any code can reassign a path and every later
     * reader of that field sees the new value.
     */
    public static class DeviceControl{
        // 获取设备绑定用户信息
        public static  String GETBIND ="/v1/device/getBind";

        // 设置设备配置命令的接口（手机设定参数到设备）
        public static  String SETCONFIG ="/v1/device/config/set";


        // 获取设备参数设定值请求接口(获取当前手机设定的设备参数值)
        public static  String GETCONFIG ="/v1/device/config/get";


      public static String  GETDEVICEINFO="/v1/device/getDeviceInfo";
        //设备 根据协议id获取协议版本   APP通过该接口，根据协议ID号，返回版本号和升级包链接
        public static String GETPROTOCOLLISTBYPRODUCTID="/v1/protoManage/getProtocolListByProductId";
      //获取设备运行数据
        public static String GETRUN ="/v1/device/data/get";

       // 获取设备异常数据
        public static String GETERRORDATA ="/v1/device/data/getErrorData";
     //上传蓝牙数据
        public static String UPLOADBLEDATA="/v1/device/data/upload";
   // 获取设备授权用户列表 获取设备已授权用户列表(设备邀请用户1)
        public static String GETDEVICEAUTHUSER="/v1/device/auth/getDeviceAuthUser";

        //根据用户账户信息获取用户信息(设备邀请用户2)
        public static String GETUSERBYACCOUNT="/v1/user/getUserByAccount";

        /**
         * INVITE and DEL sit under the same /v1/device/auth prefix as GETDEVICEAUTHUSER.
         */
        public static String INVITE="/v1/device/auth/invite";

        public static String DEL ="/v1/device/auth/del";

        //获取数字型参数值的接口(手机输入数字)
        public static String GET_DIGITAL_PATH ="/v1/device/getParamValue";
    }
}
