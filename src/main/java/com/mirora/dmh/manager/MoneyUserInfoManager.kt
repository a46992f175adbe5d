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
        spSet(MoneyMou.mMoneyApp, "uid", uid)
    }

    fun getUserId(): String {
        // The cast assumes the stored value is a String; any other stored type throws.
        return spGet(MoneyMou.mMoneyApp, "uid", "") as String
    }

    fun setUserToken(token: String) {
        spSet(MoneyMou.mMoneyApp, "token", token)
    }

    fun getUserToken(): String {
        return spGet(MoneyMou.mMoneyApp, "token", "") as String
    }

    fun setSecret(secret: String) {
        spSet(MoneyMou.mMoneyApp, "secret", secret)
    }

    fun getSecret(): String {
        return spGet(MoneyMou.mMoneyApp, "secret", "") as String
    }

    fun setIsAgreement(isAgreement: String?) {
         spSet(MoneyMou.mMoneyApp, "isAgreement", isAgreement);
    }

    /**
     * An unset value defaults to "0", so only a stored "1" means agreed.
     */
    fun isAgreement(): Boolean {
        val isAgreement = spGet(MoneyMou.mMoneyApp, "isAgreement", "0") as String
        return isAgreement == "1"
    }

    /**
     * Only the user id counts; token and secret are not checked.
     */
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(getUserId())
    }

    /**
     * Writes empty strings, which isLogin reads as logged out; the agreement flag is kept.
     */
    fun cleanUserInfo() {
        setUserId("")
        setUserToken("")
        setSecret("")
    }

    // Kotlin 调用处按属性读写（getInstance().userId = ...）
    var userId: String @JvmName("userIdValue") get() = getUserId() @JvmName("userIdUpdate") set(value) = setUserId(value)
    var userToken: String @JvmName("userTokenValue") get() = getUserToken() @JvmName("userTokenUpdate") set(value) = setUserToken(value)
    var secret: String @JvmName("secretValue") get() = getSecret() @JvmName("secretUpdate") set(value) = setSecret(value)

    companion object {
        val instance: MoneyUserInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MoneyUserInfoManager()
        }
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
