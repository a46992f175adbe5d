/*
 * Hosts the app's three main tabs in a ViewPager driven by a bottom bar, and asks for phone-state
 * permission at startup. onCreate must run its steps in order: views are looked up first, then bar
 * items are built from three parallel arrays, fragments are created, and only then is the pager
 * adapter attached and bound to the bar. Back presses need a second press within three seconds to
 * leave, tracked by the shared flag field. Once permission is granted, the device's line number is
 * saved to SPUtils for one-key login.
 */
package com.zensara.newguide.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.yanzhenjie.permission.AndPermission;
import com.zensara.newguide.R;
import com.zensara.newguide.base.BaseActivity;
import com.zensara.newguide.base.TabFragment;
import com.zensara.newguide.fragment.HomeFragment;
import com.zensara.newguide.fragment.MarketFragment;
import com.zensara.newguide.fragment.MyFragment;
import com.zensara.newguide.util.ObjectUtils;
import com.zensara.newguide.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends BaseActivity {

    private List<TabFragment> mFragments;
    private ViewPager mVpContent;
    private BottomBarLayout mBottomBar;
    /**
     * Indexed by tab position together with tabUnSelectRes and tabTitles, so all three arrays must
     * keep the same length and order.
     */
    private int[] tabSelectRes = {R.mipmap.ic_tab1_bright, R.mipmap.ic_tab2_bright, R.mipmap.ic_tab3_bright};
    private int[] tabUnSelectRes = {R.mipmap.ic_tab1_drak, R.mipmap.ic_tab2_drak, R.mipmap.ic_tab3_drak};
    private String[] tabTitles = {"首页", "借款大全", "我的"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        QMUIStatusBarHelper.translucent(this);
        // 状态栏开启浅色模式
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // initView must come first because every later step uses mVpContent or mBottomBar;
        // initFragments must precede initSet because the adapter reads mFragments when it is
        // attached.
        initView();
        initTab();
        initFragments();
        initSet();
        readTelPhone();
    }

    /**
     * True only during the three seconds after a first back press; the timer in onBackPressed
     * resets it.
     */
    private boolean flag = false;

    @Override
    public void onBackPressed() {
        if (flag) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再点击一次退出~", Toast.LENGTH_SHORT).show();
            flag = true;
            // A new timer starts only when flag was false, so at most one runs at a time; onTick
            // is empty because only the final callback matters.
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    flag = false;
                }
            }.start();
        }
    }

    /**
     * Permission is requested at runtime; the grant callback stores isAllowLogin, and the explicit
     * re-check is needed before getLine1Number, which reads a permission-guarded value.
     */
    public void readTelPhone() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(list -> {
                    SPUtils.getInstance().put("isAllowLogin", true);
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        String phone = tm.getLine1Number();
                        // Null or empty numbers leave oneKeyLoginPhone unchanged.
                        if (TextUtils.isEmpty(phone)) {
                            return;
                        }
                        // 去掉 3 位国家区号前缀
                        if (14 == phone.length()) {
                            SPUtils.getInstance().put("oneKeyLoginPhone", phone.substring(3));
                        } else {
                            SPUtils.getInstance().put("oneKeyLoginPhone", phone);
                        }
                    }
                })
                .start();
    }

    private void initSet() {
        mVpContent.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mBottomBar.setViewPager(mVpContent);
        // With three pages, a limit of 2 keeps every page alive whichever tab is current.
        mVpContent.setOffscreenPageLimit(2);
    }

    private void initFragments() {
        // Only creates the list when none exists; otherwise the three fragments are appended to
        // what is already there. Called once from onCreate.
        if (ObjectUtils.isEmpty(mFragments)) {
            mFragments = new ArrayList<>();
        }
        mFragments.add(HomeFragment.newInstance());
        mFragments.add(MarketFragment.newInstance());
        mFragments.add(MyFragment.newInstance());
    }

    /**
     * 初始化 TAB 选项
     */
    private void initTab() {

        // One bar item per title, so the bar's item count follows tabTitles.length, which must
        // equal the number of fragments added in initFragments.
        for (int i = 0; i < tabTitles.length; i++) {
            BottomBarItem item = createBottomBarItem(i);
            mBottomBar.addItem(item);
        }

        mBottomBar.setCurrentItem(0);
        mBottomBar.setSmoothScroll(true);

        // Only the newly selected item's icon is scaled to 1.1.
        mBottomBar.setOnItemSelectedListener((bottomBarItem, previousPosition, currentPosition) -> {
            //拿到选中的item 执行缩放大动画
            bottomBarItem.getImageView().animate().scaleX(1.1f).scaleY(1.1f).start();
        });
    }

    private void initView() {
        mVpContent =  findViewById(R.id.vp_content);
        mBottomBar = findViewById(R.id.bottomBar);
    }


    /**
     * The position picks the unselected icon, selected icon and title from the three parallel
     * arrays.
     */
    private BottomBarItem createBottomBarItem(int position) {
        return new BottomBarItem.Builder(this)
                .titleTextSize(8)
                .titleNormalColor(R.color.minor_text)
                .titleSelectedColor(R.color.blue)
                .marginTop(5)
                .itemPadding(5)
                .create(tabUnSelectRes[position], tabSelectRes[position], tabTitles[position]);
    }

    /**
     * Public so other code can switch tabs; index counts from 0 in tabTitles order.
     */
    public void setTab(int index) {
        mBottomBar.setCurrentItem(index);
    }


    /**
     * Serves the activity's fragment list directly, so getItem returns the same fragment instance
     * for a position each time it is asked.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
