/*
 * Base for the tab pages: each subclass names a layout and sets up its views. onCreateView
 * inflates that layout and hands the root to initView before returning it.
 */
package com.zensara.newguide.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Page of TabActivity: its view is the layout fragmentLayoutId(), set up by initView.
 */
public abstract class TabFragment extends Fragment {

    protected abstract int fragmentLayoutId();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(fragmentLayoutId(), container, false);
        initView(view);
        return view;
    }
}
