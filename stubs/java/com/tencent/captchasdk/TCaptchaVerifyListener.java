// Stand-in for com.tencent.captchasdk.TCaptchaVerifyListener (Tencent captcha SDK): only the members
// this app calls.
package com.tencent.captchasdk;

import org.json.JSONObject;

/** Result of a captcha: ret 0 with ticket, randstr and appid; ret 2 when the user closed it. */
public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject jsonObject);
}
