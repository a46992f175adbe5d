/*
 * Stores the user id, token, secret and agreement flag as strings through spSet and spGet on
 * MoneyMou.mMoneyApp, and reads the id, token and secret back with an empty-string default. Login
 * state and logout are derived from these same keys, and one lazily created shared instance serves
 * callers.
 */
package com.mirora.dmh.manager

import android.text.TextUtils
import com.mirora.dmh.utils.spGet
import com.mirora.dmh.utils.spSet
import com.sybelix.makemoney.MoneyMou

/**
 * 用户管理
 */
class MoneyUserInfoManager {

    fun setUserId(uid: String) {
        MoneyMou.mMoneyApp.spSet("uid", uid)
    }

    fun getUserId(): String {
        return MoneyMou.mMoneyApp.spGet("uid", "")
    }

    fun setUserToken(token: String) {
        MoneyMou.mMoneyApp.spSet("token", token)
    }

    fun getUserToken(): String {
        return MoneyMou.mMoneyApp.spGet("token", "")
    }

    fun setSecret(secret: String) {
        MoneyMou.mMoneyApp.spSet("secret", secret)
    }

    fun getSecret(): String {
        return MoneyMou.mMoneyApp.spGet("secret", "")
    }

    fun setIsAgreement(isAgreement: String?) {
         MoneyMou.mMoneyApp.spSet("isAgreement", isAgreement);
    }

    /**
     * Only the stored string "1" counts as agreed; an absent value falls back to "0", and any
     * other string reads as false.
     */
    fun isAgreement(): Boolean {
        val isAgreement = MoneyMou.mMoneyApp.spGet("isAgreement", "0")
        return isAgreement == "1"
    }

    /**
     * Login depends on the user id alone; an empty token does not make this false.
     */
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(getUserId())
    }

    /**
     * Resets the id, token and secret to empty strings, which makes isLogin false; the agreement
     * flag is left untouched.
     */
    fun cleanUserInfo() {
        setUserId("")
        setUserToken("")
        setSecret("")
    }

    companion object {
        /**
         * Created on first access under a lock, so concurrent first calls get the same object.
         */
        val instance: MoneyUserInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MoneyUserInfoManager()
        }
    }
}
