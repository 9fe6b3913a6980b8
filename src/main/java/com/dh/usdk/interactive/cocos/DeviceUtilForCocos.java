/*
 * Exposes device, app, storage, clipboard and language queries to a Cocos game as static methods,
 * mostly by delegating to DeviceUtil and SystemFuncUtils. Methods that need a context pass the
 * Activity stored by init, so init must run before them and recycle clears it again; others, such
 * as getOS, getTotalSpace or getUsdkId, never touch it and work at any time. The game reaches
 * these methods by name through callFunc, which strips a "Utils_" prefix and invokes the matching
 * static method reflectively via UsdkClassLoader, or through callFuncWithCallback, which does the
 * same without returning anything.
 */
package com.dh.usdk.interactive.cocos;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dh.ulibrary.UsdkInfoManager;
import com.dh.ulibrary.common.utils.SystemFuncUtils;
import com.dh.ulibrary.internal.ParameterManager;
import com.dh.ulibrary.internal.log.LogUtils;
import com.dh.usdk.core.internal.utils.DeviceUtil;
import com.dh.usdk.core.internal.utils.UsdkClassLoader;

import java.util.Objects;

public class DeviceUtilForCocos {

    private static final String TAG = "dhu_DeviceUtilForCocos";
    /**
     * Static and shared by every context-dependent call below; it holds the last Activity passed
     * to init until recycle or another init replaces it.
     */
    private static Activity currentActivity;
    public static final String MODULE_NAME = "Utils";

    //获取上下文
    public static void init(Activity activity) {
        currentActivity = activity;
        Log.d(TAG, "init");
    }

    /**
     * After this, each method that passes currentActivity hands null to its delegate until init is
     * called again.
     */
    public static void recycle() {
        currentActivity = null;
    }

    /**
     * 获取设备相关信息，将返回所有设备信息的汇总，JSON格式字符串。
     *
     * @return DeviceInfo string
     */
    public static String getDeviceInfo() {
        LogUtils.d(TAG, "getDeviceInfo");
        return DeviceUtil.getDeviceInfo(currentActivity);
    }

    /**
     * 是否为模拟器
     *
     * @return String "true"表示为模拟器
     */
    public static String isEmulator() {
        // Concatenating with "" turns the delegate's result into its text form, so the game
        // receives a string rather than a primitive.
        return DeviceUtil.isEmulator(currentActivity) + "";
    }

    /**
     * 获取应用包名。
     *
     * @return String
     */
    public static String getPackName() {
        LogUtils.d(TAG, "getPackName");
        return DeviceUtil.getBundleId(currentActivity);
    }

    /**
     * 获取设备平台信息
     *
     * @return String
     */
    public static String getPlatFrom() {
        return DeviceUtil.getPlatFrom();
    }

    /**
     * 获取Identify For Vendor
     *
     * @return String
     */
    public static String getIDfv() {
        return DeviceUtil.getIDfv();
    }

    /**
     * 获取当前登录的IP地址。
     *
     * @return String
     */
    public static String getDeviceIP() {
        return DeviceUtil.getDeviceIP(currentActivity);
    }

    /**
     * 获取设备分辨率。
     *
     * @return String
     */
    public static String getResolution() {
        return DeviceUtil.getResolution(currentActivity);
    }

    /**
     * 获取应用版本号。
     *
     * @return String
     */
    public static String getAppVersionName() {
        return DeviceUtil.getAppVersionName(currentActivity);
    }

    /**
     * 获取操作系统版本号。
     *
     * @return String
     */
    public static String getOS() {
        return DeviceUtil.getOS();
    }

    /**
     * 获取设备名称
     *
     * @return String
     */
    public static String getDeviceName() {
        return DeviceUtil.getDeviceName();
    }

    /**
     * 获取设备类型
     *
     * @return String
     */
    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    /**
     * 获取谷歌的devicetoken。
     *
     * @return String
     */
    public static String getGoogleDeviceToken() {
        return DeviceUtil.getGoogleDeviceToken(currentActivity);
    }

    /**
     * 获取当前运营商类型：中国移动，电信等。
     *
     * @return String
     */
    public static String getNetOperator() {
        return DeviceUtil.getNetOperator(currentActivity);
    }

    /**
     * 获取网络类型：wifi，3g等。
     *
     * @return int
     */
    public static int getNetworkType() {
        return DeviceUtil.getNetworkType(currentActivity);
    }

    /**
     * 获取IMEI。
     *
     * @return String
     */
    public static String getIMEI() {
        return DeviceUtil.getIMEI(currentActivity);
    }

    /**
     * 获取Android Id。
     *
     * @return String
     */
    public static String getAndroidId() {
        return DeviceUtil.getAndroidId(currentActivity);

    }

    /**
     * 获取国家/地区的国家代码 : 例如 HK
     *
     * @return String
     */
    public static String getCountry() {
        return DeviceUtil.getCountry(currentActivity);
    }

    /**
     * 获取谷歌广告标识Id。
     *
     * @return String
     */
    public static String getGoogleAdvertisingID() {
        return DeviceUtil.getGoogleAdvertisingID(currentActivity);
    }

    /**
     * 获取Appflyer系统生成ID
     */
    public static String getAppflyerID() {
        return DeviceUtil.getAppflyerID();
    }

    /**
     * 获取Appflyer广告跟踪ID
     */
    public static String getAppflyerADID() {
        return DeviceUtil.getAppflyerADID();
    }

    /**
     * 获取数美指纹id.
     *
     * @return String
     */
    public static String getShuMeiSolroLixID() {
        return DeviceUtil.getShuMeiSolroLixID();
    }

    /**
     * 获取OAID
     *
     * @return String
     */
    public static String getOAId() {
        return DeviceUtil.getOAId();
    }

    public static String getMacAddress() {
        return DeviceUtil.getMacAddress(currentActivity);
    }

    //获取存储总量
    public static long getTotalSpace(String type) {
        return SystemFuncUtils.getStorageTotalSpace(type);
    }

    //获取存储可用量
    public static long getAvaiableSpace(String type) {
        return SystemFuncUtils.getStorageAvaiableSpace(type);
    }

    /**
     * The cast unboxes the stored Object, so the value under "intent_activity_flag" must be an
     * Integer: a missing value (null) throws NullPointerException and any other type throws
     * ClassCastException.
     */
    public static int nativeActivityStartFlag() {
        return (int) ParameterManager.getData("intent_activity_flag");
    }

    /**
     * 复制某段内容到剪切板
     */
    public static void setContentToClipboard(String content) {
        SystemFuncUtils.setContentToClipboard(currentActivity, content);
    }

    /**
     * 从剪切板获取内容
     */
    public static String getContentFromClipboard() {
        return SystemFuncUtils.getContentFromClipboard(currentActivity);
    }

    /**
     * 获取UsdkId
     */
    public static String getUsdkId() {
        return UsdkInfoManager.getInstance().getUsdkId();
    }


    /****************************** Cocos 调用 *******************************/

    public static String callFunc(String funcName, String param) {
        // Example: "Utils_getOS" splits into ["", "getOS"], so funcs[1] is "getOS". A name without
        // "Utils_" gives a one-element array and funcs[1] throws ArrayIndexOutOfBoundsException;
        // if "Utils_" occurs twice, only the text between the first and second occurrence is used.
        String[] funcs = funcName.split("Utils_");
        String funcNameNoClass = funcs[1];
        // A null or empty param selects the no-argument form of the method; any other value is
        // passed as its single String argument, as getTotalSpace or setContentToClipboard expect.
        if (TextUtils.isEmpty(param)) {
            // Methods here are looked up by name, so renaming any public static method breaks
            // callers that pass the old name. A number that the method returns is answered as its
            // text; null stays null.
            String result = Objects.toString(UsdkClassLoader.INSTANCE.invokeStaticFuncByClassName(DeviceUtilForCocos.class.getName(), funcNameNoClass), null);
            LogUtils.d("result " + result);
            return result;
        }
        String result = Objects.toString(UsdkClassLoader.INSTANCE.invokeStaticFuncByClassName(DeviceUtilForCocos.class.getName(), funcNameNoClass, param), null);
        LogUtils.d("result " + result);
        return result;
    }

    /**
     * Uses the same name stripping and argument choice as callFunc, but the invoked method's
     * return value is discarded and nothing is logged.
     */
    public static void callFuncWithCallback(String funcName, String params) {
        String[] funcs = funcName.split("Utils_");
        String funcNameNoClass = funcs[1];
        if (TextUtils.isEmpty(params)) {
            UsdkClassLoader.INSTANCE.invokeStaticFuncByClassName(DeviceUtilForCocos.class.getName(), funcNameNoClass);
        } else {
            UsdkClassLoader.INSTANCE.invokeStaticFuncByClassName(DeviceUtilForCocos.class.getName(), funcNameNoClass, params);
        }
    }

    /**
     * 获取系统语言 （客户端当前语言）
     */
    public static String getSystemLanguage() {
        return SystemFuncUtils.getSystemLanguage(currentActivity);
    }

    /**
     * 获取语言 （传入语言）
     */
    public static String getLanguage() {
        return SystemFuncUtils.getLanguage(currentActivity);
    }
}
