/*
 * Shows one loan product's detail page and lets the user apply for it. onCreate reads the product
 * id, name and entry type from the intent, binds the views, sets up listeners and requests the
 * product detail. When the detail arrives, loadData fills the page, takes the first repayment term
 * and the minimum amount, and calls initLoan so LoanUtil computes the rate and repayment that
 * refreshBorrowingDetail then shows. The hidden-keyboard listener and the term popup repeat that
 * initLoan-then-refresh pair with the amount in mBorrowingLimit and the term in
 * curSelectDeadLineBean. Applying needs a login and ends on ProductWebActivity, with the product
 * id recorded locally for the current day.
 */
package com.zensara.newguide.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.zensara.baselib.bean.ProductDetailBean;
import com.zensara.baselib.http.DcResponse;
import com.zensara.baselib.http.JsonCallBack;
import com.zensara.baselib.http.ServerApi;
import com.zensara.newguide.R;
import com.zensara.newguide.base.BaseActivity;
import com.zensara.newguide.bean.LocalApplyProdBean;
import com.zensara.newguide.dialog.ProductDetailDialog;
import com.zensara.newguide.manager.MobManager;
import com.zensara.newguide.manager.UserInfoManager;
import com.zensara.newguide.util.FormatUtil;
import com.zensara.newguide.util.LoanUtil;
import com.zensara.newguide.util.ObjectUtils;
import com.zensara.newguide.util.RandomUtil;
import com.zensara.newguide.util.SPUtils;
import com.zensara.newguide.util.SpanStrUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DetailActivity extends BaseActivity {
    private TextView mTvLoanLimitAver;
    private TextView mTvLoanLimitAverName;
    private TextView mTvLoanTimeAver;
    private TextView mTvLoanTimeAverName;
    private TextView mTvLoanLimit;
    private TextView mTvLoanLimitName;
    private TextView mTvLoanTime;
    private TextView mTvLoanTimeName;
    private TextView mTvLoanRate;
    private TextView mTvLoanRateName;
    private EditText mEtBorrowing;
    private TextView mTvPaymentTime;
    private LinearLayout mLlPaymentTime;
    private TextView mTvTotalAccount;
    private TextView mTvLoanRateCur;
    private TextView mTvLoanRateCurName;
    private TextView mTvPaymentMonth;
    private TextView mTvPaymentMonthName;
    private TextView mTvLoanDataTitle;
    private QMUIProgressBar mPbApply;
    private QMUIProgressBar mPbSpeed;
    private QMUIProgressBar mPbLines;
    private TextView mTvPaymentMode;
    private TextView mTvAction;
    private FlexboxLayout mFlexBoxLayout;
    private TextView mTvAdTrait1;
    private TextView mTvAdTrait2;
    private TextView mTvAdTrait3;
    private TextView mTvDetailLabel;

    /**
     * The id, name and entry type are filled from the intent extras by initIntentParams.
     */
    private String productId;
    private String productName;
    private String mProEnterType;
    /**
     * Stays null until proInfo returns a non-empty detail, so the listeners that read it check for
     * null first.
     */
    private ProductDetailBean detailBean;
    /**
     * Amount used for the repayment calculation, kept between the product's minimum and maximum by
     * the keyboard listener.
     */
    private float mBorrowingLimit;
    private QMUIListPopup mListPopup;
    /**
     * Repayment term currently chosen; null until the product detail has at least one term.
     */
    private ProductDetailBean.DeadlineSelectBean curSelectDeadLineBean;

    private QMUITopBarLayout mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the intent extras are read before initTopBar uses productName, and views
        // are bound before initSet attaches listeners to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initIntentParams();
        initView();
        initTopBar();
        initSet();
        requestData();
        if (ObjectUtils.isNotEmpty(mProEnterType)) {
            MobManager.getInstance().onEvent(this, "pro_enter", "type", mProEnterType, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before super is called.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Only a login result retries the apply; the request code 4097 set in initSet is not
        // checked.
        if (resultCode == LoginActivity.RESULT_LOGIN) {
            clickApply();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initSet() {
        QMUIStatusBarHelper.setStatusBarLightMode(DetailActivity.this);

        // Initial text size only; loadData sets the size again with dpToPx(12) once data arrives.
        mPbApply.setTextSize(35);
        mPbSpeed.setTextSize(35);
        mPbLines.setTextSize(35);

        mTvAction.setOnClickListener(v -> {
            // Logged-out users are sent to LoginActivity first, and onActivityResult calls
            // clickApply when it returns RESULT_LOGIN.
            if (UserInfoManager.getInstance().isLogin()) {
                clickApply();
            } else {
                startActivityForResult(LoginActivity.createIntent(DetailActivity.this, DetailActivity.class.getName()), 4097);
            }
        });

        QMUIKeyboardHelper.setVisibilityEventListener(this, (isVisible, distance) -> {
            if (detailBean != null) {
                // 键盘隐藏时校验金额
                if (!isVisible) {
                    try {
                        String borrowing = mEtBorrowing.getText().toString();
                        // Runs only when the keyboard hides. Example with min 1000 and max 5000:
                        // an empty field or 500 resets to 1000, 8000 resets to 5000, and 3000 is
                        // kept.
                        if (ObjectUtils.isEmpty(borrowing)) {
                            toast("请输入预借金额");
                            mEtBorrowing.setText(String.valueOf(detailBean.getMinMoney()));
                            mBorrowingLimit = detailBean.getMinMoney();
                        } else {
                            // A non-numeric entry such as "12a" throws here, so the empty catch
                            // leaves mBorrowingLimit and the repayment figures unchanged.
                            float max = Float.parseFloat(borrowing);
                            if (max < detailBean.getMinMoney()) {
                                toast("预借金额不可小于最低可借金额");
                                // 金额不合规重置金额
                                mEtBorrowing.setText(String.valueOf(detailBean.getMinMoney()));
                                mBorrowingLimit = detailBean.getMinMoney();
                            } else if (max > detailBean.getMaxMoney()) {
                                toast("预借金额不可大于最高可借金额");
                                mEtBorrowing.setText(String.valueOf(detailBean.getMaxMoney()));
                                mBorrowingLimit = detailBean.getMaxMoney();
                            } else {
                                mBorrowingLimit = max;
                            }
                        }
                        // 更新计算结果
                        initLoan(mBorrowingLimit, curSelectDeadLineBean.getNum());
                        refreshBorrowingDetail();
                    } catch (Exception e) {

                    }
                }

            }
            return false;
        });

        mLlPaymentTime.setOnClickListener(v -> {
            // The popup is built on first use and only once the detail has loaded; the term list
            // it holds is the one from that moment.
            initListPopupIfNeed();
            mListPopup.show(mTvPaymentTime);
        });
    }

    private void clickApply() {
        ServerApi.clickApply(productId, UserInfoManager.getInstance().getUserId(), new JsonCallBack<DcResponse<String>>() {
            @Override
            public void onSuccess(Response<DcResponse<String>> response) {
                // The returned string is passed to ProductWebActivity; if it is empty, nothing
                // opens and nothing is saved.
                String data = response.body().data;
                if (ObjectUtils.isNotEmpty(data)) {
                    if (detailBean != null) {
                        saveLocalApplyProd();
                    }
                    if (ObjectUtils.isNotEmpty(mProEnterType)) {
                        MobManager.getInstance().onEvent(DetailActivity.this, "pro_apply", "type", mProEnterType, false);
                    }
                    startActivity(ProductWebActivity.createIntent(DetailActivity.this, productName, data, productId, mProEnterType));
                }

            }
        });
    }

    /**
     * 保存本地申请过的产品
     */
    private void saveLocalApplyProd() {
        // Stored under the user id plus "localApplyProd", as Gson JSON of a LocalApplyProdBean
        // holding a timestamp and a set of product ids.
        String saveTime = SPUtils.getInstance().getString(UserInfoManager.getInstance().getUserId() + "localApplyProd");
        // With no stored record, a new one starts with the current time and this product alone.
        if (TextUtils.isEmpty(saveTime)) {
            LocalApplyProdBean prodBean = new LocalApplyProdBean();
            prodBean.setTime(System.currentTimeMillis());
            Set<String> prodSet = new HashSet<>();
            prodSet.add(detailBean.getId());
            prodBean.setData(prodSet);
            SPUtils.getInstance().put(UserInfoManager.getInstance().getUserId() + "localApplyProd", new Gson().toJson(prodBean));
        } else {
            LocalApplyProdBean localApplyProdBean = new Gson().fromJson(saveTime, new TypeToken<LocalApplyProdBean>() {
            }.getType());
            // A record from today gains this product id; a Set ignores a repeat, so each id is
            // stored once.
            if (DateUtils.isToday(localApplyProdBean.getTime())) {
                Set<String> data = localApplyProdBean.getData();
                if (ObjectUtils.isNotEmpty(data)) {
                    if (data.contains(detailBean.getId())) {

                    } else {
                        data.add(detailBean.getId());
                    }
                } else {
                    data.add(detailBean.getId());
                }
                SPUtils.getInstance().put(UserInfoManager.getInstance().getUserId() + "localApplyProd", new Gson().toJson(localApplyProdBean));
            } else {
                // A record from an earlier day is restarted: new time, old ids cleared, and only
                // this product kept.
                localApplyProdBean.setTime(System.currentTimeMillis());
                Set<String> data = localApplyProdBean.getData();
                if (ObjectUtils.isNotEmpty(data)) {
                    data.clear();
                }
                data.add(detailBean.getId());
                SPUtils.getInstance().put(UserInfoManager.getInstance().getUserId() + "localApplyProd", new Gson().toJson(localApplyProdBean));
            }
        }
    }

    private void addLabelView(List<String> labels) {
        // Each label gets the count from RandomUtil.randomRange(10, 30) in brackets, such as
        // "label(17)".
        for (int i = 0; i < labels.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(this);
            layoutParams.leftMargin = QMUIDisplayHelper.dpToPx(10);
            layoutParams.topMargin = QMUIDisplayHelper.dpToPx(10);
            textView.setText(labels.get(i) + "(" + RandomUtil.randomRange(10, 30) + ")");
            textView.setTextColor(Color.parseColor("#ff707bc4"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setPadding(QMUIDisplayHelper.dpToPx(13), QMUIDisplayHelper.dpToPx(5), QMUIDisplayHelper.dpToPx(13), QMUIDisplayHelper.dpToPx(5));
            textView.setBackground(ActivityCompat.getDrawable(this, R.drawable.shape_label));
            // Adding at index i puts the labels in list order ahead of any children the flexbox
            // already holds.
            mFlexBoxLayout.addView(textView, i, layoutParams);
        }
    }

    /**
     * Reads results computed by LoanUtil, so initLoan must run first with the current amount and
     * term; the empty catch leaves the old text if it fails.
     */
    private void refreshBorrowingDetail() {
        try {
            mTvTotalAccount.setText(FormatUtil.format(mBorrowingLimit) + "元");
            // The deadline type "天" is shown with the label "日"; any other type is used as the
            // label unchanged. Rates are multiplied by 100 and shown with two decimals as percent.
            String curTime = detailBean.getDeadlineType().equals("天") ? "日" : detailBean.getDeadlineType();
            mTvLoanRateCur.setText(curTime.equals("日") ? FormatUtil.format(LoanUtil.getInstance().dayInterest() * 100) + "%" : FormatUtil.format(LoanUtil.getInstance().monthInterest() * 100) + "%");
            mTvLoanRateCurName.setText(curTime + "利率");
            // The repayment shown is LoanUtil's per-day figure for day terms and its per-month
            // figure otherwise.
            mTvPaymentMonth.setText(FormatUtil.format(curTime.equals("日") ? LoanUtil.getInstance().dayPayment() : LoanUtil.getInstance().monthPayment()) + "元");
            mTvPaymentMonthName.setText(curTime + "均还款总额");
        } catch (Exception e) {

        }
    }

    private void initTopBar() {
        if (ObjectUtils.isNotEmpty(productName)) {
            mTitleBar.setTitle(productName);
        } else {
            mTitleBar.setTitle("详情");
        }

        mTitleBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // detailBean is still null if this is tapped before the detail request returns.
        mTitleBar.addRightTextButton("产品详情", R.id.topbar_right_text_resid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailDialog.newInstance(detailBean).show(getSupportFragmentManager(), DetailActivity.class.getName());
            }
        });
    }

    private void initView() {
        mTitleBar = findViewById(R.id.titleBar);
        mTvLoanLimitAver = findViewById(R.id.tv_loan_limit_aver);
        mTvLoanLimitAverName = findViewById(R.id.tv_loan_limit_aver_name);

        mTvLoanTimeAver = findViewById(R.id.tv_loan_time_aver);
        mTvLoanTimeAverName = findViewById(R.id.tv_loan_time_aver_name);

        mTvLoanLimit = findViewById(R.id.tv_loan_limit);
        mTvLoanLimitName = findViewById(R.id.tv_loan_limit_name);

        mTvLoanTime = findViewById(R.id.tv_loan_time);
        mTvLoanTimeName = findViewById(R.id.tv_loan_time_name);

        mTvLoanRate = findViewById(R.id.tv_loan_rate);
        mTvLoanRateName = findViewById(R.id.tv_loan_rate_name);

        mEtBorrowing = findViewById(R.id.et_borrowing);

        mTvPaymentTime = findViewById(R.id.tv_payment_time);
        mLlPaymentTime = findViewById(R.id.ll_payment_time);

        mTvTotalAccount = findViewById(R.id.tv_total_account);

        mTvLoanRateCur = findViewById(R.id.tv_loan_rate_cur);
        mTvLoanRateCurName = findViewById(R.id.tv_loan_rate_cur_name);

        mTvPaymentMonth = findViewById(R.id.tv_payment_month);
        mTvPaymentMonthName = findViewById(R.id.tv_payment_month_name);

        mTvLoanDataTitle = findViewById(R.id.tv_loan_data_title);

        mPbApply = findViewById(R.id.pb_apply);
        mPbSpeed = findViewById(R.id.pb_speed);
        mPbLines = findViewById(R.id.pb_lines);

        mTvPaymentMode = findViewById(R.id.tv_payment_mode);

        mTvAction = findViewById(R.id.tv_action);

        mFlexBoxLayout = findViewById(R.id.flexBoxLayout);

        mTvAdTrait1 = findViewById(R.id.tv_ad_trait_1);
        mTvAdTrait2 = findViewById(R.id.tv_ad_trait_2);
        mTvAdTrait3 = findViewById(R.id.tv_ad_trait_3);

        mTvDetailLabel = findViewById(R.id.tv_detail_label);
    }

    private void requestData() {
        // Only a non-empty response replaces detailBean and fills the page; onError keeps just the
        // superclass handling, and the page stays unfilled.
        ServerApi.proInfo(productId, UserInfoManager.getInstance().getUserId(), new JsonCallBack<DcResponse<ProductDetailBean>>() {
            @Override
            public void onSuccess(Response<DcResponse<ProductDetailBean>> response) {
                ProductDetailBean productDetailBean = response.body().data;
                if (ObjectUtils.isNotEmpty(productDetailBean)) {
                    detailBean = productDetailBean;
                    loadData(detailBean);
                }
            }

            @Override
            public void onError(Response<DcResponse<ProductDetailBean>> response) {
                super.onError(response);

            }
        });
    }

    private void loadData(ProductDetailBean bean) {
        if (bean == null) {
            return;
        }
        // Any exception stops the fill at that step, so later fields keep their layout defaults
        // and only a log line is written.
        try {
            mTvLoanLimitAver.setText(bean.getAverageMoney() + "元");
            mTvLoanLimitAverName.setText("平均放款金额");
            mTvLoanTimeAver.setText(bean.getFastLendingTime() + bean.getFastLendingTimeType());
            mTvLoanTimeAverName.setText("平均放款时间");
            mTvLoanLimit.setText(bean.getMoney_str());
            mTvLoanLimitName.setText("可借额度");

            // Day terms show as "7~30天"; other types get "个", so a month type shows as "3~12个月".
            if (bean.getDeadlineType().equals("天")) {
                mTvLoanTime.setText(bean.getMinDeadline() + "~" + bean.getMaxDeadline() + bean.getDeadlineType());
            } else {
                mTvLoanTime.setText(bean.getMinDeadline() + "~" + bean.getMaxDeadline() + "个" + bean.getDeadlineType());
            }
            mTvLoanTimeName.setText("借款期限");
            mTvLoanRate.setText(bean.getRate());
            mTvLoanRateName.setText(bean.getRate_type() + "利率");

            mTvLoanDataTitle.setText(SpanStrUtils.createBuilder(bean.getName())
                    .append("借款数据")
                    .setForegroundColor(ActivityCompat.getColor(this, R.color.primary_title))
                    .append("(来源于拿下钱包真实贷款用户)")
                    .setForegroundColor(ActivityCompat.getColor(this, R.color.minor_text))
                    .setProportion(0.9f)
                    .create());

            String[] sloganArray = getResources().getStringArray(R.array.detail_slogan);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the index is never negative
            // and the same name always picks the same slogan.
            int hashCode = bean.getName().hashCode() & Integer.MAX_VALUE;

            int index = hashCode % sloganArray.length;
            mTvDetailLabel.setText(sloganArray[index]);

            String[] aryTraits = getResources().getStringArray(R.array.detail_tag);
            // 为了不让下标越界，index + 2 > traitArray.size() - 1
            int tHashCode = bean.getName().hashCode() & Integer.MAX_VALUE;
            int rIndex = tHashCode % aryTraits.length;
            // Picks three trait entries in a row, wrapping near the end. With 10 entries and
            // rIndex 8, out is true and the picks are 8, 9 and 10 % 10 = 0; with rIndex 7, out is
            // false and the picks are 7, 8, 9.
            boolean out = rIndex > aryTraits.length - 3;
            mTvAdTrait1.setText(aryTraits[rIndex]);

            mTvAdTrait2.setText(aryTraits[out ? (rIndex + 1) % aryTraits.length : rIndex + 1]);

            mTvAdTrait3.setText(aryTraits[out ? (rIndex + 2) % aryTraits.length : rIndex + 2]);


            // If the deadline list is null or empty, curSelectDeadLineBean stays null and there is
            // no repayment to calculate; the rest of the page is still filled.
            if (bean.getDeadline_select() != null && bean.getDeadline_select().size() > 0) {
                curSelectDeadLineBean = bean.getDeadline_select().get(0);
                mTvPaymentTime.setText(curSelectDeadLineBean.getStr());
                // The amount field starts at the minimum, and the cursor moves to the end of that
                // text.
                mBorrowingLimit = bean.getMinMoney();
                mEtBorrowing.setText(String.valueOf(bean.getMinMoney()));
                int size = mEtBorrowing.length();
                mEtBorrowing.setSelection(size);
            }
            if (curSelectDeadLineBean != null) {
                initLoan(bean.getMinMoney(), curSelectDeadLineBean.getNum());
                refreshBorrowingDetail();
            }

            // 申请人数
            int applyNum = (((bean.getName() + "申请人数").hashCode() & Integer.MAX_VALUE) % 20000 + 60000) * 100;
            mPbApply.setProgress(applyNum / 100000, true);

            // 放款速度
            int lendingSpeed = (((bean.getName() + "放款速度").hashCode() & Integer.MAX_VALUE) % 720 + 2160) * 100;
            mPbSpeed.setProgress(lendingSpeed / 3600, true);

            // 平均额度
            int avAverage = (((bean.getName() + "平均额度").hashCode() & Integer.MAX_VALUE) % 2000 + 6000) * 100;
            mPbLines.setProgress(avAverage / 10000, true);

            // Scales by 0.0001 to units of 万, so "123456" becomes 12.3456 before formatting; a
            // non-numeric value throws and stops the rest of the fill.
            float app_amount = Float.parseFloat(bean.getApp_amount()) * 0.0001f;
            String amount = FormatUtil.format(app_amount);
            mPbApply.setTextSize(QMUIDisplayHelper.dpToPx(12));
            mPbSpeed.setTextSize(QMUIDisplayHelper.dpToPx(12));
            mPbLines.setTextSize(QMUIDisplayHelper.dpToPx(12));
            // The bar texts ignore the progress value and show the scaled apply amount, the
            // lending time and the average amount.
            mPbApply.setQMUIProgressBarTextGenerator((progressBar, max, value) -> amount + "万");
            mPbSpeed.setQMUIProgressBarTextGenerator((progressBar, max, value) -> bean.getFastLendingTime() + bean.getFastLendingTimeType());
            mPbLines.setQMUIProgressBarTextGenerator((progressBar, max, value) -> (String.valueOf(bean.getAverageMoney()) + "元"));
            // 评论标签
            String[] userEvalution = getResources().getStringArray(R.array.detail_user_evaluation);
            // Picks a count from RandomUtil.randomRange(2, 5) and passes it with the evaluation
            // array to RandomUtil.getListByDataCount for the labels.
            List<String> evaluation = RandomUtil.getListByDataCount(Arrays.asList(userEvalution), RandomUtil.randomRange(2, 5));
            addLabelView(evaluation);

            mTvPaymentMode.setText("还款方式：" + bean.getRepay_type());
        } catch (Exception e) {
            Log.e("detail", "详情页数据不全");
        }
    }

    private void initLoan(float borrowing, float deadlineNum) {
        if (detailBean == null) {
            return;
        }
        String deadlineType = detailBean.getDeadlineType();
        // The rate string's last character is dropped and the rest is scaled by 0.01, so "0.05%"
        // becomes 0.0005; an empty or non-numeric rate throws here.
        float rate = Float.parseFloat(detailBean.getRate().substring(0, detailBean.getRate().length() - 1)) * 0.01f;
        String rateType = detailBean.getRate_type();
        // LoanUtil is a shared singleton, so this call replaces the inputs that
        // refreshBorrowingDetail reads back.
        LoanUtil.getInstance().init(borrowing, deadlineNum, deadlineType, rate, rateType);
    }

    private void initListPopupIfNeed() {
        if (detailBean == null) {
            return;
        }
        if (mListPopup == null) {
            final List<ProductDetailBean.DeadlineSelectBean> data = detailBean.getDeadline_select();
            // ArrayAdapter shows each term through its toString into the tv_item view.
            final ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item_simple_text_list, R.id.tv_item, data);
            mListPopup = new QMUIListPopup(this, 2, adapter);
            mListPopup.create(QMUIDisplayHelper.dp2px(this, 120), QMUIDisplayHelper.dp2px(this, 200), (adapterView, view, i, l) -> {
                // Selecting only records the term and closes the popup; the recalculation happens
                // in the dismiss listener.
                curSelectDeadLineBean = data.get(i);
                mListPopup.dismiss();
            });
            mListPopup.setOnDismissListener(() -> {
                // A product without terms has none to apply
                if (curSelectDeadLineBean == null) {
                    return;
                }
                // Also runs when the popup is closed without a choice, recalculating with the term
                // already held.
                mTvPaymentTime.setText(curSelectDeadLineBean.getStr());
                initLoan(mBorrowingLimit, curSelectDeadLineBean.getNum());
                refreshBorrowingDetail();
            });
        }
    }


    /**
     * The extra keys must match the ones initIntentParams reads.
     */
    public static Intent createIntent(Context context, String id, String productName, String proEnterType) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("productId", id);
        intent.putExtra("productName", productName);
        intent.putExtra("mProEnterType", proEnterType);
        return intent;
    }

    public static Intent createIntent(Context context, String id, String productName) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("productId", id);
        intent.putExtra("productName", productName);
        // The entry type is then empty instead of null, and that value is what the isNotEmpty
        // checks in onCreate and clickApply receive.
        intent.putExtra("mProEnterType", "");
        return intent;
    }

    /**
     * Fields stay null for any extra the starting intent lacks.
     */
    public void initIntentParams() {
        Intent intent = this.getIntent();
        this.productId = intent.getStringExtra("productId");
        this.productName = intent.getStringExtra("productName");
        this.mProEnterType = intent.getStringExtra("mProEnterType");
    }
}
