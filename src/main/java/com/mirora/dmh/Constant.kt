/*
 * Shared top-level compile-time constants: handler message codes, withdrawal-type and
 * wallet-binding codes, paired activity request and result codes, update levels, placeholder and
 * default texts, and web page type strings.
 */
package com.mirora.dmh

const val MSG_HALL_REFRESH = 0x010

const val MSG_UPDATE_USERINFO = 0x011

const val MSG_LOGIN_OUT = 0x012

const val MSG_LOGIN_IN = 0x013

//钱包 提现类型
const val WITH_DRAWAL_TYPE_BANK_CARD = 2   //银行卡
const val WITH_DRAWAL_TYPE_ALPAY = 1 //微信/支付宝

const val CURRENCY_SYMBOL: String = "¥"

/**
 * Shown on the about page and dialed from there as a tel: URI.
 */
const val TEL_PHONE: String = "021-00000000"

const val MONEY_TAG: String = "money"

/**
 * Detail kinds use distinct values, 2 and 0x001 (1), so they can be told apart.
 */
const val BILL_DETAIL = 2
const val WITH_DRAWAL_DETAIL = 0x001

//钱包账户状态 0:未绑定 1:已绑定
const val WALLET_ACCOUNT_STATUS_NO = 0
const val WALLET_ACCOUNT_STATUS_YES = 1


/**
 * Each request code has the same value as the result code with the same suffix.
 */
const val ACTIVITY_REQUEST_CODE_10 = 0x10
const val ACTIVITY_REQUEST_CODE_11 = 0x11
const val ACTIVITY_REQUEST_CODE_12 = 0x12
const val ACTIVITY_REQUEST_CODE_13 = 0x13
const val ACTIVITY_REQUEST_CODE_14 = 0x14


const val ACTIVITY_RESULT_CODE_10 = 0x10
const val ACTIVITY_RESULT_CODE_11 = 0x11
const val ACTIVITY_RESULT_CODE_12 = 0x12
const val ACTIVITY_RESULT_CODE_13 = 0x13
const val ACTIVITY_RESULT_CODE_14 = 0x14

//0:无更新 1：非强制更新 2：强制更新
const val NO_UPDATE = 0
const val NO_FORCED_UPDATE = 0x01
const val FORCED_UPDATE = 0x02

//接口无数据 显示  - - -
const val TXT_PLACE_HOLDER_SHORT = "- - -"

//接口无数据 显示  - - - - - - -
const val TXT_PLACE_HOLDER_LONG = "- - - - - - -"

//昵称的默认显示
const val TXT_PLACE_HOLDER_NICK_NAME = "每天赚，我的私房钱"

const val FILEPROVIDER_AUTHORITY = "com.example.defubaoapp.fileProvider"

//web页面类型 1:任务须知 2:隐私协议 4:接单规范 5:申请结果
const val WEB_TYPE_TASK_NOTE = "1" //任务须知
const val WEB_TYPE_PRIVACY = "2"  //隐私协议
const val WEB_TYPE_ACCETP_REGULAR = "4" //接单规范
const val WEB_TYPE_APPLY_RESULT = "5" //申请结果

/**
 * 隐私协议的网页地址
 */
const val WEB_PRIVACY_AGREMENT = "https://app.example/policy/privacy-agreement.html"

/**
 * web页面基本地址
 */
const val BASE_WEB_URL = "https://app.example/policy/index.html?type="
