package com.zensara.newguide.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog whose content is the layout fragmentLayoutId(); initView gets that view, and `dialog`
 * is already set then.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Dialog dialog;

    protected abstract int fragmentLayoutId();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment creates its dialog before the view
        dialog = getDialog();
        View view = inflater.inflate(fragmentLayoutId(), container, false);
        initView(view);
        return view;
    }
}
