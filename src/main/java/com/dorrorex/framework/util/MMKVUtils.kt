/*
 * Wraps the default MMKV instance with typed helpers to store, read and remove values. Each call
 * fetches the default instance again. When it is null, writes do nothing and reads return null or
 * the given default.
 */
package com.dorrorex.framework.util

import android.os.Parcelable
import com.tencent.mmkv.MMKV

object MMKVUtils {

    private fun getMmkv(): MMKV? = MMKV.defaultMMKV()

    fun clearAll() {
        getMmkv()?.clearAll()
    }

    fun encode(key: String, any: Any?) {
        // Values of any other type, including null, are ignored: nothing is stored, and the old
        // value under the key stays.
        when (any) {
            is String -> {
                getMmkv()?.encode(key, any)
            }

            is Int -> {
                getMmkv()?.encode(key, any)
            }

            is Boolean -> {
                getMmkv()?.encode(key, any)
            }

            is Float -> {
                getMmkv()?.encode(key, any)
            }

            is Long -> {
                getMmkv()?.encode(key, any)
            }

            is Double -> {
                getMmkv()?.encode(key, any)
            }

            is ByteArray -> {
                getMmkv()?.encode(key, any)
            }
        }
    }

    /**
     * Returns MMKV's write result, or false when no instance is available.
     */
    fun encodeBoolean(key: String, boolean: Boolean): Boolean {
        return getMmkv()?.encode(key, boolean) ?: false
    }

    /**
     * A null value writes nothing, so an earlier value under the key is kept.
     */
    fun <T : Parcelable> encode(key: String, value: T?) {
        value?.let { getMmkv()?.encode(key, it) }
    }

    fun decodeString(key: String): String? {
        // A missing key returns the supplied empty default, while a missing instance returns null.
        return getMmkv()?.decodeString(key, "")
    }

    fun decodeStringSet(key: String): Set<String>? {
        // Missing keys give an empty set, not null.
        return getMmkv()?.decodeStringSet(key, emptySet())
    }

    fun decodeInt(key: String, default: Int = 0): Int {
        return getMmkv()?.decodeInt(key, default) ?: default
    }

    fun decodeLong(key: String, default: Long = 0): Long {
        return getMmkv()?.decodeLong(key, default) ?: default
    }

    fun decodeBoolean(key: String, default: Boolean = false): Boolean {
        return getMmkv()?.decodeBool(key, default) ?: default
    }

    fun remove(key: String) {
        getMmkv()?.removeValueForKey(key)
    }
}
