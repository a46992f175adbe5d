package com.zensara.baselib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Head row of the home list: banners, marquee and the recommend entries.
 */
public class RecommendProductBean implements MultiItemEntity {
    private List<BannerBean> bannerBeans;

    public RecommendProductBean(List<BannerBean> bannerBeans) {
        this.bannerBeans = bannerBeans;
    }

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
