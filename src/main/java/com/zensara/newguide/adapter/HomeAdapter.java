/*
 * Binds the home screen's mixed list: the constructor maps each view-type number to a layout, and
 * convert picks the binding branch by the item's class. The recommendation header fills in a
 * random amount, a marquee of generated lines and a rounded banner whose clicks start network
 * calls that open a detail or web page. Product rows are styled by their index in mData: list rows
 * get tags and button text from it, grid cards get alternating margins. Child click listeners are
 * only registered here; the reactions belong to whatever listener the caller sets on the adapter.
 */
package com.zensara.newguide.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chaychan.library.UIUtils;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zensara.baselib.bean.BannerBean;
import com.zensara.baselib.bean.BottomNoDataBean;
import com.zensara.baselib.bean.ClickBannerBean;
import com.zensara.baselib.bean.EmptyBean;
import com.zensara.baselib.bean.GetNoApplyProdBean;
import com.zensara.baselib.bean.ListTitleBean;
import com.zensara.baselib.bean.OtherBean;
import com.zensara.baselib.bean.ProductBean;
import com.zensara.baselib.bean.RecommendProductBean;
import com.zensara.baselib.http.DcResponse;
import com.zensara.baselib.http.JsonCallBack;
import com.zensara.baselib.http.ServerApi;
import com.zensara.baselib.image.ImageLoader;
import com.zensara.baselib.util.RandomValue;
import com.zensara.newguide.R;
import com.zensara.newguide.activity.DetailActivity;
import com.zensara.newguide.activity.H5WebViewActivity;
import com.zensara.newguide.manager.UserInfoManager;
import com.zensara.newguide.util.GlideImageLoader;
import com.zensara.newguide.util.RandomUtil;
import com.zensara.newguide.util.SPUtils;
import com.zensara.newguide.view.NumberRunningTextView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Each item's getItemType must return one of these numbers for the matching layout to be
     * inflated; convert itself dispatches by class, not by number.
     */
    public HomeAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.layout_home_recommend);
        addItemType(2, R.layout.item_home_product_list_title);
        addItemType(ProductBean.TYPE_LIST, R.layout.item_home_product);
        addItemType(ProductBean.TYPE_GRID, R.layout.item_home_grid_product);
        addItemType(6, R.layout.item_home_banner);
        addItemType(4, R.layout.layout_home_bottom);
        addItemType(99, R.layout.layout_bottom_no_data);
        addItemType(100, R.layout.layout_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof RecommendProductBean) {
            NumberRunningTextView numberTextView = helper.getView(R.id.ntv);
            // nextInt(4) yields 0 to 3, one index into the four strings below, e.g. 2 gives
            // "4000.00"; a fresh value is drawn on every bind, so rebinding can change the number
            // shown.
            int i = new Random().nextInt(4);
            String[] arr = {"2000.00", "3000.00", "4000.00", "5000.00"};
            numberTextView.setContent(arr[i]);

            MarqueeView marqueeView = helper.getView(R.id.marqueeView);
            List<String> strings = new ArrayList<>();
            // Fills the marquee with 100 generated lines on every bind of the header.
            for (int j = 0; j < 100; j++) {
                strings.add(RandomValue.getRandomInfo());
            }
            marqueeView.startWithList(strings);

            Banner bannerView = helper.getView(R.id.banner);
            RecommendProductBean entity = (RecommendProductBean) item;
            // The banner is only set up when the bean list exists; image paths are added in bean
            // order so a clicked banner position maps back to the same BannerBean.
            if (entity.getBannerBeans() != null) {
                List<String> imagePath = new ArrayList<>();
                for (int j = 0; j < entity.getBannerBeans().size(); j++) {
                    imagePath.add(entity.getBannerBeans().get(j).getImg());
                }
                bannerView.setBannerStyle(1);
                bannerView.setImageLoader(new GlideImageLoader());
                bannerView.setImages(imagePath);
                bannerView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Clips the banner to a rounded rectangle with 6dp corners.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UIUtils.dip2Px(mContext, 6));
                    }
                });
                bannerView.setClipToOutline(true);
                bannerView.start();

                //设置图片点击事件
                bannerView.setOnBannerListener(position -> {
                    BannerBean bean = entity.getBannerBeans().get(position);
                    // Type 1 fetches a product to open in DetailActivity, type 2 records the click
                    // and opens a web page; other types do nothing.
                    if (1 == bean.getType()) {
                        getNoApplyProduct();
                    } else if (2 == bean.getType()) {
                        clickBanner(mContext, bean.getId());
                    }
                });
            }
            // Clicks on these views reach the adapter's child-click listener set by the caller.
            helper.addOnClickListener(R.id.tv_recommend)
                    .addOnClickListener(R.id.iv_action_one)
                    .addOnClickListener(R.id.iv_action_two)
                    .addOnClickListener(R.id.iv_action_three);

        } else if (item instanceof OtherBean) {
            helper.addOnClickListener(R.id.iv_one)
                    .addOnClickListener(R.id.iv_two)
                    .addOnClickListener(R.id.iv_three);
        } else if (item instanceof ProductBean) {
            ProductBean productBean = (ProductBean) item;
            // The index in mData found through indexOf; it selects the view type here and drives
            // the tag, button text and margins below.
            int position = mData.indexOf(item);
            // Any exception while binding a product is swallowed, leaving the row partly bound
            // rather than crashing the list.
            try {
                if (getItemViewType(position) == ProductBean.TYPE_LIST) {
                    ImageView imageView = helper.getView(R.id.iv_logo);
                    ImageLoader.loadImage(mContext, productBean.getLogo(), imageView);

                    // A tag is picked at random from the product_tags array on every bind.
                    String[] stringArray = mContext.getResources().getStringArray(R.array.product_tags);
                    helper.setBackgroundColor(R.id.fl_background, ActivityCompat.getColor(mContext, R.color.white))
                            .setText(R.id.tv_product_name, productBean.getName())
                            .setText(R.id.tv_loan_limit, productBean.getAverageMoney())
                            .setText(R.id.tv_label, RandomUtil.randomOne(stringArray))
                            .setText(R.id.tv_loan_limit_name, "可借金额(元)")
                            .setText(R.id.tv_loan_time, productBean.getDeadline())
                            .setText(R.id.tv_loan_time_name, "借款期限")
                            .setText(R.id.tv_loan_rate, productBean.getRate())
                            .setText(R.id.tv_loan_rate_name, productBean.getRate_type() + "利率")
                            .setText(R.id.tv_action, position  == 0 ? "赶快抢" : "马上借");

                    // Rows 1 and 2 get their own label and background; the others have no tag.
                    if (position == 0 || position > 2) {
                        helper.setGone(R.id.tv_title_tag, false);
                    } else if (position == 1) {
                        helper.setGone(R.id.tv_title_tag, true);
                        helper.setText(R.id.tv_title_tag, "新手专享");
                        helper.setBackgroundRes(R.id.tv_title_tag, R.drawable.shape_red_lt_rb);
                    } else if (position == 2) {
                        helper.setGone(R.id.tv_title_tag, true);
                        helper.setText(R.id.tv_title_tag, "老司机专享");
                        helper.setBackgroundRes(R.id.tv_title_tag, R.drawable.shape_blue_lt_rb);
                    }

                } else {
                    ImageView imageView = helper.getView(R.id.iv_product_logo);
                    ImageLoader.loadImage(mContext, productBean.getLogo(), imageView);
                    helper.setText(R.id.tv_product_name, productBean.getName())
                            .setText(R.id.tv_loan_limit, productBean.getMoney_str())
                            .setText(R.id.tv_loan_rate, productBean.getRate_type() + "利率" + productBean.getRate())
                            .setGone(R.id.iv_recommend_tag, productBean.isShowLabel());
                    CardView cardView = helper.getView(R.id.card);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = QMUIDisplayHelper.dpToPx(10);
                    params.bottomMargin = QMUIDisplayHelper.dpToPx(5);
                    params.leftMargin = QMUIDisplayHelper.dpToPx(14);
                    // Left margin is always 14dp; even positions get a 3dp right margin and odd
                    // ones 14dp, e.g. position 4 gets 3dp.
                    if (position % 2 == 0) {
                        params.rightMargin = QMUIDisplayHelper.dpToPx(3);
                    } else {
                        params.rightMargin = QMUIDisplayHelper.dpToPx(14);
                    }
                    cardView.setLayoutParams(params);
                }
            } catch (Exception e) {

            }


        } else if (item instanceof BottomNoDataBean) {
            helper.setBackgroundColor(R.id.ll_list_bottom, ActivityCompat.getColor(mContext, R.color.white));
        } else if (item instanceof EmptyBean) {
            EmptyBean bean = (EmptyBean) item;
            // A resource id of 0 hides the image, empty text hides the text, and the retry button
            // is shown and made clickable only when an action is set.
            if (bean.getResId() == 0) {
                helper.setGone(R.id.iv_empty, false);
            }
            if (TextUtils.isEmpty(bean.getText())) {
                helper.setGone(R.id.tv_empty, false);
            }
            if (!TextUtils.isEmpty(bean.getAction())) {
                helper.setText(R.id.btn_empty, "再试一次").addOnClickListener(R.id.btn_empty);
            } else {
                helper.setGone(R.id.btn_empty, false);
            }
        } else if (item instanceof ListTitleBean) {
            ListTitleBean listTitleBean = (ListTitleBean) item;
            helper.setText(R.id.tv_home_title, listTitleBean.getTitle());
        }
    }

    /**
     * Delegates unchanged; it is the type lookup used in the product branch above.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private void getNoApplyProduct() {
        // Sends the user id with the source "banner"; on success opens DetailActivity for the
        // returned product, passing its id as a string and "recommend" as the origin.
        ServerApi.getNoApplyProd(UserInfoManager.getInstance().getUserId(), "banner", new JsonCallBack<DcResponse<GetNoApplyProdBean>>() {
            @Override
            public void onSuccess(Response<DcResponse<GetNoApplyProdBean>> response) {
                GetNoApplyProdBean data = response.body().data;
                mContext.startActivity(DetailActivity.createIntent(mContext, String.valueOf(data.getProd_id()), data.getProd_name(), "recommend"));
            }
        });
    }

    private void clickBanner(Context context, String id) {
        // Sends the stored uvToken with the banner id; the response supplies the title and the
        // value that H5WebViewActivity opens.
        ServerApi.clickBanner(SPUtils.getInstance().getString("uvToken"), id, new JsonCallBack<DcResponse<ClickBannerBean>>() {
            @Override
            public void onSuccess(Response<DcResponse<ClickBannerBean>> response) {
                ClickBannerBean data = response.body().data;
                H5WebViewActivity.start(context, data.getTitle(), data.getVal());
            }
        });
    }
}
