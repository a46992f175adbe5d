/*
 * A dialog that lists other products fetched from the server. initView blocks outside taps, wires
 * the close button and requests the list for the current user id. When the list arrives, each
 * product becomes an inflated row whose tap is passed to the click callback. The host sets both
 * listeners. Without a dismiss listener the close button dismisses the dialog itself; without a
 * click callback a product tap does nothing.
 */
package com.zensara.newguide.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.zensara.baselib.http.DcResponse;
import com.zensara.baselib.http.JsonCallBack;
import com.zensara.baselib.http.ServerApi;
import com.zensara.baselib.image.ImageLoader;
import com.zensara.newguide.R;
import com.zensara.newguide.base.BaseDialogFragment;
import com.zensara.newguide.bean.DownRecommendBean;
import com.zensara.newguide.manager.UserInfoManager;

import java.util.List;

/**
 * Shown while a product's APK downloads: offers other products (downRecommend). The close button
 * calls the dismiss listener; a product calls the click callback.
 */
public class FirstPartyDownDialog extends BaseDialogFragment {

    private OnDialogDismissListener onDialogDismissListener;
    private ClickCallback clickCallback;
    private LinearLayout mLlProducts;

    /**
     * The arguments Bundle stays empty because all content comes from the request in initView.
     */
    public static FirstPartyDownDialog newInstance() {
        Bundle bundle = new Bundle();
        FirstPartyDownDialog dialog = new FirstPartyDownDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int fragmentLayoutId() {
        return R.layout.dialog_first_party_down;
    }

    @Override
    protected void initView(View view) {
        // Outside taps no longer close it, so the close button is the on-screen way out.
        dialog.setCanceledOnTouchOutside(false);
        mLlProducts = view.findViewById(R.id.ll_products);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            // With a listener set, the host decides what closing means. This branch does not
            // dismiss the dialog itself.
            if (onDialogDismissListener != null) {
                onDialogDismissListener.onDismiss();
            } else {
                dismissAllowingStateLoss();
            }
        });
        ServerApi.downRecommend(UserInfoManager.getInstance().getUserId(), new JsonCallBack<DcResponse<List<DownRecommendBean>>>() {
            @Override
            public void onSuccess(Response<DcResponse<List<DownRecommendBean>>> response) {
                // The response can arrive after the dialog is gone. isAdded guards getContext and
                // the views, and a null list shows nothing.
                if (isAdded() && response.body().data != null) {
                    showProducts(response.body().data);
                }
            }
        });
    }

    private void showProducts(List<DownRecommendBean> products) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DownRecommendBean bean : products) {
            // The parent is passed only for layout params. attachToRoot is false so the addView
            // below attaches each row once.
            View item = inflater.inflate(R.layout.item_first_party_down, mLlProducts, false);
            ImageView ivLogo = item.findViewById(R.id.iv_logo);
            TextView tvTitle = item.findViewById(R.id.tv_title);
            ImageLoader.loadImage(getContext(), bean.getLogo(), ivLogo);
            tvTitle.setText(bean.getTitle());
            // bean is the loop variable, so each row's listener keeps its own product.
            item.setOnClickListener(v -> {
                if (clickCallback != null) {
                    clickCallback.onClick(bean);
                }
            });
            mLlProducts.addView(item);
        }
    }

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface OnDialogDismissListener {
        void onDismiss();
    }

    public interface ClickCallback {
        void onClick(DownRecommendBean bean);
    }
}
