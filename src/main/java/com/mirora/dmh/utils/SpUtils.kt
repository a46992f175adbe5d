/*
 * Extension functions on Context store, read and remove values in one private SharedPreferences
 * file named by SP_FILE_NAME. The typed put or get call is chosen from the runtime type of the
 * value or default, and reads fall back to the default on any exception.
 */
package com.mirora.dmh.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Reassigning this redirects every later getSp call to another file, leaving earlier data in the
 * old one.
 */
var SP_FILE_NAME = "defaultName"

/**
 *  存取SP  :存在文件路径的赋值
 */
fun Context.getSp(): SharedPreferences =
    getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)

/**
 *  存取SP  :value的类型为Object的子类
 */
fun Context.spSet(keyName: String?, keyValue: Any?) {
    try {
        getSp().edit().run {
            // Any other type, null included, stores an empty string under the key.
            when (keyValue) {
                is String -> putString(keyName, keyValue)
                is Int -> putInt(keyName, keyValue)
                is Boolean -> putBoolean(keyName, keyValue)
                is Long -> putLong(keyName, keyValue)
                is Float -> putFloat(keyName, keyValue)
                is MutableSet<*> -> putStringSet(keyName, keyValue as MutableSet<String>)
                else -> putString(keyName, "")
            }
            // The write is synchronous and its success result is ignored.
            commit()
        }
    } catch (ex: Throwable) {
        ex.printStackTrace()
    }
}

/**
 *  删除指定 key
 */
fun Context.spRemove(keyName: String) {
    getSp().edit().remove(keyName).apply()
}

/**
 *  读取SP
 * 注意调用时要显式声明泛型
 */
fun <T> Context.spGet(keyName: String, defaultValue: T): T {
    var value: Any? = defaultValue
    try {
        // The default's runtime type picks the getter: a default of 0 reads an Int, and a stored
        // Long under that key throws, which is swallowed, so the default is returned.
        value = when (defaultValue) {
            is String -> getSp().getString(keyName, defaultValue)
            is Int -> getSp().getInt(keyName, defaultValue)
            is Boolean -> getSp().getBoolean(keyName, defaultValue)
            is Long -> getSp().getLong(keyName, defaultValue)
            is Float -> getSp().getFloat(keyName, defaultValue)
            is Set<*> -> getSp().getStringSet(keyName, defaultValue as MutableSet<String>)
            else -> defaultValue
        }
    } catch (ex: Throwable) {
    }
    return value as T
}
