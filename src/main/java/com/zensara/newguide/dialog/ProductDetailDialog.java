/*
 * Builds a product's terms text from the Serializable bean that newInstance puts into the
 * arguments. initView reads the bean back; when it is missing, a placeholder title and text are
 * shown instead. The confirm button only dismisses the dialog.
 */
package com.zensara.newguide.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensara.baselib.bean.ProductDetailBean;
import com.zensara.newguide.R;
import com.zensara.newguide.base.BaseDialogFragment;

/**
 * The product's terms in one dialog; shows "暂无产品详情" until the details have loaded.
 */
public class ProductDetailDialog extends BaseDialogFragment {

    public static ProductDetailDialog newInstance(ProductDetailBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        ProductDetailDialog dialog = new ProductDetailDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int fragmentLayoutId() {
        return R.layout.dialog_product_detail;
    }

    @Override
    protected void initView(View view) {
        // requireArguments throws if the dialog was made without arguments. A bundle without
        // "bean" yields null and takes the placeholder path.
        ProductDetailBean bean = (ProductDetailBean) requireArguments().getSerializable("bean");
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismissAllowingStateLoss());
        if (bean == null) {
            tvTitle.setText("产品详情");
            tvContent.setText("暂无产品详情");
            return;
        }
        tvTitle.setText(bean.getName());
        // "天" is used as it is; any other unit gets "个" in front. For example, with 3, 12 and "月"
        // the line reads "借款期限：3~12个月", and with "天" it reads "3~12天".
        String deadlineUnit = "天".equals(bean.getDeadlineType()) ? bean.getDeadlineType() : "个" + bean.getDeadlineType();
        String content = "可借额度：" + bean.getMoney_str() + "\n"
                + "借款期限：" + bean.getMinDeadline() + "~" + bean.getMaxDeadline() + deadlineUnit + "\n"
                + bean.getRate_type() + "利率：" + bean.getRate() + "\n"
                + "平均放款时间：" + bean.getFastLendingTime() + bean.getFastLendingTimeType() + "\n"
                + "还款方式：" + bean.getRepay_type();
        tvContent.setText(content);
    }
}
