/*
 * Response model that holds a list of BannerBean entries in banner_admin, on top of the fields
 * inherited from BaseResponse.
 */
package com.zensara.newguide.bean;

import com.zensara.baselib.bean.BannerBean;
import com.zensara.baselib.http.BaseResponse;

import java.util.List;

public class GetBannerListBean extends BaseResponse {

    private List<BannerBean> banner_admin;

    public List<BannerBean> getBanner_admin() {
        return banner_admin;
    }

    public void setBanner_admin(List<BannerBean> banner_admin) {
        this.banner_admin = banner_admin;
    }
}
