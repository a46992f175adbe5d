/*
 * Sends POST requests to backend paths, each held as a constant relative to a base URL that is
 * read from a system property. Every moneyPost and moneyPostFile variant first writes the same
 * fixed client fields into the caller's params map. It then puts getURL() in front of the receiver
 * path and hands the call to httpPost or httpPostFile. Each callback is wrapped so it runs on the
 * main thread through the application object's runOnUiThread.
 */
package com.mirora.dmh.net

import android.os.Build
import com.sybelix.makemoney.MoneyMou
import java.io.File
import okhttp3.Response
import org.jetbrains.anko.runOnUiThread

// 请求token的key
const val HEADER_AUTHENTICATION = "x-firebird-authorization"
// 请求时间的key
const val HEADER_TIME = "x-firebird-time"
// 请求终端的key
const val HEADER_TERMINAL = "x-firebird-terminal"
// 请求用户id的key
const val HEADER_UID = "x-firebird-uid"
// 请求参数中的系统名称
private const val SYSTEM_NAME = "Android"
/**
 * Each path begins with "/" so it can be appended directly to getURL(); the trailing comment gives
 * the endpoint's purpose.
 */
const val USER_FEED_BACK = "/business-user/v1/wool/user/feedback"// 上传反馈

const val UPLOAD_IMAGE = "/business-product/v1/wool/task/accept/uploadImage"// 上传图片

const val UPDATE_USER_INFO = "/business-user/v1/wool/user/updateUserInfo"// 修改用户信息

const val CHECK_UPDATE = "/business-user/v1/wool/user/checkVersionUpdate"// 检查更新

const val QUERY_USER_INFO = "/business-user/v1/wool/user/queryUserInfo"// 用户详细

const val ABOUT_OUR = "/business-user/v1/wool/user/aboutus"// 关于我们

const val TASK_GIVE_UP = "/business-product/v1/wool/task/accept/giveUp"// 放弃接任务

const val LOGIN = "/business-user/v1/wool/user/login"// 登录手机号

const val SMS_CODE = "/business-user/v1/wool/user/smsCode"// 请求验证码

const val AGREEMENT = "/business-user/v1/wool/user/agreement"// 用户协议

const val HALL_ALLTYPE = "/business-product/v1/wool/task/accept/ignoreSign/allType"// 全部分类

const val DYNAMICINFO = "/business-product/v1/wool/task/accept/ignoreSign/dynamicInfo"// 平台动态

const val HALL_TASKLIST = "/business-product/v1/wool/task/accept/ignoreSign/taskList"// 大厅正式的列表

const val HOME_FASTSTART = "/business-product/v1/wool/task/accept/ignoreSign/fastStart"// 首页的快速开始

const val HOME_LISTBYTAG = "/business-product/v1/wool/task/accept/ignoreSign/listByTag"// 首页根据标签查询接工作

const val USER_TASK_LIST = "/business-product/v1/wool/task/accept/userTaskList"// 用户已报名的工作

const val USER_TASK_DETAIL = "/business-product/v1/wool/task/accept/userTaskDetail"// 已报名工作的详情

const val BALANCE = "/business-financial/v1/wool/finance/balance"// 用户余额

const val BILL_LIST = "/business-financial/v1/wool/finance/billList"// 账单列表

const val CASH_OUT = "/business-financial/v1/wool/finance/cashOut"// 提现

const val CASH_OUT_LIST = "/business-financial/v1/wool/finance/cashOutList"// 提现账单

const val QUERY_BANKINFO_BY_CARDNUMBER = "/business-financial/v1/wool/finance/queryBankInfoByCardNumber"// 根据卡号查询银行信息

const val WITH_DRAWAL_ACCOUNT_INFO = "/business-financial/v1/wool/finance/accountInfo"// 提现账户信息

const val TASK_DETAIL = "/business-product/v1/wool/task/accept/ignoreSign/taskDetail"// 任务详情

const val TASK_ENTER = "/business-product/v1/wool/task/accept/enter"// 进入任务

const val TASK_COMPLAIN = "/business-order/v1/wool/order/complain"// 投诉

const val TASK_SUBMIT_VALID = "/business-product/v1/wool/task/accept/submitValid"// 验证提交数据

// 属于云仓的接口
const val HOT_GOODS = "/business-product/v1/clouds/product/indexbuy"// 热门商品

const val QUERY_SKUINFO = "/business-product/v1/clouds/product/querySkuInfo"// 根据sku获取商品信息

// 兼职

const val PART_TIME_JOB = "/business-product/v1/wool/task/accept/ignoreSign/parttimeTasklist"// 兼职任务列表

const val PART_TIME_TASK_DETAIL = "/business-product/v1/wool/task/accept/ignoreSign/parttimeTaskDetail"// 兼职任务详情

const val PART_TIME_TASK_SIGNUP = "/business-product/v1/wool/task/accept/parttimeTaskSignup" // 兼职任务报名


fun getURL(): String = System.getProperty("money.baseUrl", "https://api.service.example")

// 回调均切回主线程执行
@JvmOverloads
fun String.moneyPost(
    params: HashMap<String, String> = HashMap(),
    successCallback: (Response) -> Unit = { },
    failCallback: (Throwable) -> Unit = { }
) {
    // These writes change the caller's map in place: they overwrite any entries with the same
    // names and stay in the map after the call. The default map is created new for each call, so
    // omitting params has no lasting effect.
    params["appId"] = "734"
    params["channel"] = "xiaomi"
    params["systemName"] = SYSTEM_NAME
    // Sent as the integer API level in string form, e.g. "33" on an API 33 device.
    params["systemVersion"] = "${Build.VERSION.SDK_INT}"
    params["versionCode"] = "1"
    params["versionName"] = "1.0.1"

    (getURL() + this).httpPost(params, {
        // Posting through the application object means successCallback runs on the main thread
        // whatever thread httpPost calls it from, so it can update views.
        MoneyMou.mMoneyApp.runOnUiThread {
            successCallback.invoke(it)
        }
    }, {
        // Failures are moved to the main thread in the same way.
        MoneyMou.mMoneyApp.runOnUiThread {
            failCallback.invoke(it)
        }
    })
}

/**
 * Convenience overload with no extra params. failCallback has no default, so every caller must
 * supply it.
 */
fun <T> String.moneyPost(
    cls: Class<T>,
    resultCallback: (T) -> Unit = {},
    successCallback: (T) -> Unit = {},
    failCallback: (Throwable) -> Unit
) {
    // Delegates with a new empty map, which the typed overload below fills with the fixed fields.
    this.moneyPost(HashMap(), cls, resultCallback, successCallback, failCallback)
}

fun <T> String.moneyPost(
    params: HashMap<String, String>,
    cls: Class<T>,
    resultCallback: (T) -> Unit = {},
    successCallback: (T) -> Unit = {},
    failCallback: (Throwable) -> Unit
) {
    // Same fixed fields as the untyped overload, again written into the caller's own map.
    params["appId"] = "734"
    params["channel"] = "xiaomi"
    params["systemName"] = SYSTEM_NAME
    params["systemVersion"] = "${Build.VERSION.SDK_INT}"
    params["versionCode"] = "1"
    params["versionName"] = "1.0.1"

    (getURL() + this).httpPost(params, cls, {
        // Each of the three callbacks is wrapped separately, so each one reaches the main thread
        // on its own.
        MoneyMou.mMoneyApp.runOnUiThread {
            resultCallback.invoke(it)
        }
    }, {
        MoneyMou.mMoneyApp.runOnUiThread {
            successCallback.invoke(it)
        }
    }, {
        MoneyMou.mMoneyApp.runOnUiThread {
            failCallback.invoke(it)
        }
    })
}

/**
 * Upload variant: only success and failure callbacks are accepted.
 */
fun <T> String.moneyPostFile(
    params: HashMap<String, String>,
    file: File,
    cls: Class<T>,
    successCallback: (T) -> Unit,
    failCallback: (Throwable) -> Unit
) {
    // Same fixed fields, so an upload carries the same client fields as a plain post.
    params["appId"] = "734"
    params["channel"] = "xiaomi"
    params["systemName"] = SYSTEM_NAME
    params["systemVersion"] = "${Build.VERSION.SDK_INT}"
    params["versionCode"] = "1"
    params["versionName"] = "1.0.1"

    (getURL() + this).httpPostFile(
        params, file, cls, { } ,{
            // The empty lambda passed in the slot before this one means anything httpPostFile
            // delivers there is discarded.
            MoneyMou.mMoneyApp.runOnUiThread {
                successCallback.invoke(it)
            }
        }, {
            // The failure is delivered on the main thread, matching the other variants.
            MoneyMou.mMoneyApp.runOnUiThread {
                failCallback.invoke(it)
            }
        })
}
