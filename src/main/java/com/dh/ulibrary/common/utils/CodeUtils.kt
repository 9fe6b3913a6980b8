/*
 * Converts between the text of a JSON object and a flat map of its top-level keys, which is the
 * form that call params take.
 */
package com.dh.ulibrary.common.utils

import com.dh.ulibrary.internal.log.LogUtils
import org.json.JSONException
import org.json.JSONObject

object CodeUtils {
    /**
     * The top-level keys of a JSON object; null when the text is no JSON object.
     */
    @JvmStatic
    fun json2MapSafety(json: String): HashMap<String?, Any?>? {
        // Nested objects and arrays stay as JSONObject or JSONArray values; text such as "[1]" or
        // "abc" gives null, not an empty map.
        return try {
            val jsonObject = JSONObject(json)
            val map = HashMap<String?, Any?>()
            jsonObject.keys().forEach { map[it] = jsonObject.get(it) }
            map
        } catch (e: JSONException) {
            LogUtils.d("not a json object: $json")
            null
        }
    }

    @JvmStatic
    fun map2JsonSafety(map: Map<String?, Any?>): String {
        val jsonObject = JSONObject()
        // Entries with a null key are skipped, so they never reach the JSON text.
        map.forEach { (key, value) -> if (key != null) jsonObject.put(key, value) }
        return jsonObject.toString()
    }
}
