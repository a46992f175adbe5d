/*
 * Shows every product as a row of a pull-to-refresh list and opens a product's detail page on tap.
 * initView builds the RecyclerView over mItems, wires row taps, the child button and
 * pull-to-refresh to loadData, then starts the first load. loadData requests the products for the
 * current user id and rebuilds mItems in place: either the products followed by a bottom marker,
 * or one empty row with a message. onFinish stops the refresh animation.
 */
package com.zensara.newguide.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zensara.baselib.bean.BottomNoDataBean;
import com.zensara.baselib.bean.EmptyBean;
import com.zensara.baselib.bean.ProductBean;
import com.zensara.baselib.http.DcResponse;
import com.zensara.baselib.http.JsonCallBack;
import com.zensara.baselib.http.ServerApi;
import com.zensara.newguide.R;
import com.zensara.newguide.activity.DetailActivity;
import com.zensara.newguide.adapter.HomeAdapter;
import com.zensara.newguide.base.TabFragment;
import com.zensara.newguide.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款大全: every product as a row; a row opens its detail page. Pull to refresh reloads.
 */
public class MarketFragment extends TabFragment {
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The adapter's backing list: HomeAdapter receives this instance and each load edits it in
     * place, so every change is followed by notifyDataSetChanged.
     */
    private final List<MultiItemEntity> mItems = new ArrayList<>();
    private HomeAdapter mAdapter;

    public static MarketFragment newInstance() {
        return new MarketFragment();
    }

    @Override
    protected int fragmentLayoutId() {
        return R.layout.fragment_market;
    }

    @Override
    protected void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new HomeAdapter(mItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            // The position indexes mItems directly; the empty row and the bottom marker are not
            // ProductBean, so tapping them opens nothing.
            Object item = mItems.get(position);
            if (item instanceof ProductBean) {
                ProductBean product = (ProductBean) item;
                startActivity(DetailActivity.createIntent(getContext(), product.getId(), product.getName(), "market"));
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            // A tap on a row's btn_empty child reruns the same request as pull-to-refresh.
            if (v.getId() == R.id.btn_empty) {
                loadData();
            }
        });
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadData());
        loadData();
    }

    private void loadData() {
        // getUserId gives "" when logged out, so the list is still requested then, with an empty
        // id.
        ServerApi.productList(UserInfoManager.getInstance().getUserId(), new JsonCallBack<DcResponse<List<ProductBean>>>() {
            @Override
            public void onSuccess(Response<DcResponse<List<ProductBean>>> response) {
                List<ProductBean> products = response.body().data;
                mItems.clear();
                // A null or empty list shows one empty row and no bottom marker; e.g. 3 products
                // give 4 rows, 0 products give 1.
                if (products == null || products.isEmpty()) {
                    mItems.add(new EmptyBean(R.drawable.default_place_holder, "暂无产品", ""));
                } else {
                    for (ProductBean product : products) {
                        product.setItemType(ProductBean.TYPE_LIST);
                        mItems.add(product);
                    }
                    mItems.add(new BottomNoDataBean());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<DcResponse<List<ProductBean>>> response) {
                super.onError(response);
                mItems.clear();
                // A failed request also drops any products already shown, leaving only this error
                // row.
                mItems.add(new EmptyBean(R.drawable.default_place_holder, "网络异常，请稍后再试", "retry"));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
            }
        });
    }
}
