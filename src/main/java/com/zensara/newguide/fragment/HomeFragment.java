/*
 * Builds the home list as one RecyclerView of mixed item types, backed by mItems. loadData fetches
 * the banners and then the products. showProducts rebuilds mItems from scratch: a recommend header
 * carrying the banners, the titles, the first LIST_COUNT products as rows, the rest as grid cells,
 * then the bottom items. A failed product request replaces the list with an error view. Product
 * taps open details, the entry icons switch TabActivity to tab 1, and the recommend text opens a
 * product the user hasn't applied for.
 */
package com.zensara.newguide.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zensara.baselib.bean.BannerBean;
import com.zensara.baselib.bean.BottomNoDataBean;
import com.zensara.baselib.bean.EmptyBean;
import com.zensara.baselib.bean.GetNoApplyProdBean;
import com.zensara.baselib.bean.ListTitleBean;
import com.zensara.baselib.bean.OtherBean;
import com.zensara.baselib.bean.ProductBean;
import com.zensara.baselib.bean.RecommendProductBean;
import com.zensara.baselib.http.DcResponse;
import com.zensara.baselib.http.JsonCallBack;
import com.zensara.baselib.http.ServerApi;
import com.zensara.newguide.R;
import com.zensara.newguide.activity.DetailActivity;
import com.zensara.newguide.activity.TabActivity;
import com.zensara.newguide.adapter.HomeAdapter;
import com.zensara.newguide.base.TabFragment;
import com.zensara.newguide.bean.GetBannerListBean;
import com.zensara.newguide.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: banners and recommend entries, the first products as rows, the rest as a two-column
 * grid, then the bottom items. Pull to refresh reloads.
 */
public class HomeFragment extends TabFragment {
    /** Products shown as full rows before the grid starts. */
    private static final int LIST_COUNT = 3;

    private SmartRefreshLayout mRefreshLayout;
    /**
     * The list is cleared and refilled in place, then notifyDataSetChanged is called. The click
     * listeners look items up in it by adapter position.
     */
    private final List<MultiItemEntity> mItems = new ArrayList<>();
    private HomeAdapter mAdapter;
    /**
     * Only a successful banner response sets this. After a failure the previous banners stay (null
     * before the first success), and the next rebuild reuses them.
     */
    private List<BannerBean> mBanners;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int fragmentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new HomeAdapter(mItems);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The grid has two columns. A grid product takes one span, so two share a row;
                // every other item type takes both spans and fills its row.
                return mAdapter.getItemViewType(position) == ProductBean.TYPE_GRID ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            // The item is looked up by position in mItems. Only products open a detail page;
            // headers, titles and bottom items ignore the tap.
            Object item = mItems.get(position);
            if (item instanceof ProductBean) {
                ProductBean product = (ProductBean) item;
                startActivity(DetailActivity.createIntent(getContext(), product.getId(), product.getName(), "home"));
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            int id = v.getId();
            if (id == R.id.tv_recommend) {
                openRecommend();
            } else if (id == R.id.iv_action_one || id == R.id.iv_action_two || id == R.id.iv_action_three
                    || id == R.id.iv_one || id == R.id.iv_two || id == R.id.iv_three) {
                // The entries lead to the product list tab
                if (getActivity() instanceof TabActivity) {
                    ((TabActivity) getActivity()).setTab(1);
                }
            } else if (id == R.id.btn_empty) {
                // A tap on btn_empty reloads banners and products, as a pull to refresh does.
                loadData();
            }
        });
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadData());
        loadData();
    }

    /** Banners first; the products follow whether or not the banners came. */
    private void loadData() {
        ServerApi.bannerList(new JsonCallBack<GetBannerListBean>() {
            @Override
            public void onSuccess(Response<GetBannerListBean> response) {
                mBanners = response.body().getBanner_admin();
            }

            @Override
            public void onFinish() {
                loadProducts();
            }
        });
    }

    private void loadProducts() {
        ServerApi.productList(UserInfoManager.getInstance().getUserId(), new JsonCallBack<DcResponse<List<ProductBean>>>() {
            @Override
            public void onSuccess(Response<DcResponse<List<ProductBean>>> response) {
                // data may be null; showProducts treats null like an empty list.
                showProducts(response.body().data);
            }

            @Override
            public void onError(Response<DcResponse<List<ProductBean>>> response) {
                super.onError(response);
                showEmpty();
            }

            @Override
            public void onFinish() {
                if (mRefreshLayout != null) {
                    // onFinish runs after both success and error, so the refresh spinner stops
                    // either way.
                    mRefreshLayout.finishRefresh();
                }
            }
        });
    }

    private void showProducts(List<ProductBean> products) {
        mItems.clear();
        // The header holding the banners starts every filled list, even one with no products.
        mItems.add(new RecommendProductBean(mBanners));
        if (products == null || products.isEmpty()) {
            mItems.add(new EmptyBean(R.drawable.default_place_holder, "暂无产品", ""));
        } else {
            mItems.add(new ListTitleBean("热门推荐"));
            for (int i = 0; i < products.size(); i++) {
                // The second title goes in just before the fourth product. For example, 5 products
                // give: header, "热门推荐", products 0–2 as rows, "更多产品", products 3–4 as grid cells,
                // OtherBean, BottomNoDataBean. With 3 products or fewer this title never appears.
                if (i == LIST_COUNT) {
                    mItems.add(new ListTitleBean("更多产品"));
                }
                ProductBean product = products.get(i);
                // The span lookup reads this item type through the adapter to choose a full row or
                // a half-width cell.
                product.setItemType(i < LIST_COUNT ? ProductBean.TYPE_LIST : ProductBean.TYPE_GRID);
                mItems.add(product);
            }
            mItems.add(new OtherBean());
            mItems.add(new BottomNoDataBean());
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showEmpty() {
        mItems.clear();
        // Unlike the no-products case, this view replaces everything, including the banner header.
        mItems.add(new EmptyBean(R.drawable.default_place_holder, "网络异常，请稍后再试", "retry"));
        mAdapter.notifyDataSetChanged();
    }

    /** Opens a product the user has not applied for yet. */
    private void openRecommend() {
        ServerApi.getNoApplyProd(UserInfoManager.getInstance().getUserId(), "recommend", new JsonCallBack<DcResponse<GetNoApplyProdBean>>() {
            @Override
            public void onSuccess(Response<DcResponse<GetNoApplyProdBean>> response) {
                GetNoApplyProdBean data = response.body().data;
                // Nothing opens for a null product or a failed request. isAdded keeps getContext
                // and startActivity from running after the fragment has left its activity.
                if (data != null && isAdded()) {
                    startActivity(DetailActivity.createIntent(getContext(), String.valueOf(data.getProd_id()), data.getProd_name(), "recommend"));
                }
            }
        });
    }
}
