/*
 * Builds a flat JSON record of the device for the game and also offers each field on its own.
 * System values come straight from Build, the activity's resources and system services, while ids
 * that only plugins know are read from ParameterManager under fixed keys. A null activity turns
 * the activity-based fields into "", 0 or the default locale rather than throwing.
 */
package com.dh.usdk.core.internal.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.internal.ParameterManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale
import org.json.JSONObject

/**
 * The device's values for the game. Ids that only a plugin can know (AppsFlyer's, Google's, the
 * OAID) are read from what the plugins published in ParameterManager and are empty without them.
 */
object DeviceUtil {

    /**
     * A stored value of any type is turned into text; a key that no one published gives "".
     */
    private fun published(key: String): String = ParameterManager.getData(key)?.toString() ?: ""

    @JvmStatic
    fun getDeviceInfo(activity: Activity?): String {
        // is_emulator and network_type are put as a JSON boolean and a number; all the other
        // fields are text.
        val info = JSONObject()
        info.put("os", getOS())
        info.put("platform", getPlatFrom())
        info.put("device_name", getDeviceName())
        info.put("device_model", getDeviceModel())
        info.put("package_name", getBundleId(activity))
        info.put("app_version", getAppVersionName(activity))
        info.put("resolution", getResolution(activity))
        info.put("android_id", getAndroidId(activity))
        info.put("country", getCountry(activity))
        info.put("network_type", getNetworkType(activity))
        info.put("net_operator", getNetOperator(activity))
        info.put("ip", getDeviceIP(activity))
        info.put("is_emulator", isEmulator(activity))
        // getUsdkId reads the preferences through UsdkInfoManager's activity, not the one passed
        // in; the null check only skips it when no activity is given. The first call creates and
        // stores the id.
        info.put("usdk_id", if (activity == null) "" else UsdkInfoManager.getInstance().getUsdkId())
        return info.toString()
    }

    @JvmStatic
    fun isEmulator(activity: Activity?): Boolean {
        // A heuristic over build values; any single match counts as an emulator, e.g. the hardware
        // "ranchu" or a product containing "sdk".
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.MODEL.contains("Emulator") ||
            Build.PRODUCT.contains("sdk")
    }

    @JvmStatic
    fun getBundleId(activity: Activity?): String = activity?.packageName ?: ""

    @JvmStatic
    fun getPlatFrom(): String = "android"

    /**
     * Apple's id for vendor; Android has none.
     */
    @JvmStatic
    fun getIDfv(): String = ""

    @JvmStatic
    fun getDeviceIP(activity: Activity?): String {
        // Returns the first IPv4 address that is not loopback, in the order the interfaces are
        // listed, which may be Wi-Fi or mobile; IPv6 addresses are skipped.
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
        for (networkInterface in interfaces) {
            for (address in networkInterface.inetAddresses) {
                if (!address.isLoopbackAddress && address is Inet4Address) return address.hostAddress ?: ""
            }
        }
        return ""
    }

    @JvmStatic
    fun getResolution(activity: Activity?): String {
        val metrics = activity?.resources?.displayMetrics ?: return ""
        // Width first, from the activity's display metrics, e.g. "1080x2400"; the value follows
        // the current orientation.
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    @JvmStatic
    fun getAppVersionName(activity: Activity?): String {
        if (activity == null) return ""
        // A versionName that is absent from the package info gives "".
        return activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
    }

    @JvmStatic
    fun getOS(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getDeviceName(): String = Build.DEVICE

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL

    @JvmStatic
    fun getGoogleDeviceToken(activity: Activity?): String = published("google_device_token")

    @JvmStatic
    fun getNetOperator(activity: Activity?): String {
        // A null activity or no telephony service gives "".
        val manager = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return ""
        return manager.networkOperatorName ?: ""
    }

    /**
     * 0 no network, 1 wifi, 2 mobile, 3 any other.
     */
    @JvmStatic
    fun getNetworkType(activity: Activity?): Int {
        val manager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return 0
        // With no active network, getNetworkCapabilities gives null, so 0 is returned.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return 0
        return when {
            // Wi-Fi is tested first, so a network that has both transports counts as 1.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
            else -> 3
        }
    }

    /**
     * Apps may not read the IMEI since Android 10.
     */
    @JvmStatic
    fun getIMEI(activity: Activity?): String = ""

    @JvmStatic
    fun getAndroidId(activity: Activity?): String {
        if (activity == null) return ""
        // On Android 8 and later, ANDROID_ID differs per app signing key and user.
        return Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    @JvmStatic
    fun getCountry(activity: Activity?): String {
        val locale = activity?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        // The country comes from the resource locale, e.g. "en-GB" gives "GB"; a locale without a
        // country gives "".
        return locale.country
    }

    @JvmStatic
    fun getGoogleAdvertisingID(activity: Activity?): String = published("google_advertising_id")

    @JvmStatic
    fun getAppflyerID(): String = published("appflyer_id")

    @JvmStatic
    fun getAppflyerADID(): String = published("appflyer_adid")

    @JvmStatic
    fun getShuMeiSolroLixID(): String = published("shumei_id")

    @JvmStatic
    fun getOAId(): String = published("oaid")

    @JvmStatic
    fun getMacAddress(activity: Activity?): String {
        // Only the interface named wlan0 is read; no such interface or no readable address gives
        // "".
        val wlan = NetworkInterface.getByName("wlan0") ?: return ""
        val address = wlan.hardwareAddress ?: return ""
        // Each byte becomes two uppercase hex digits joined by colons, e.g. bytes 0x0A and 0xFF
        // give "0A:FF", since a negative byte is formatted unsigned.
        return address.joinToString(":") { String.format("%02X", it) }
    }
}
