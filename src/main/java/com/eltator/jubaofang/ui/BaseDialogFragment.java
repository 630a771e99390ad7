package com.eltator.jubaofang.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialogs of the H5 screens: inflates {@link #getLayoutId()} and hands the view to
 * {@link #initView(View)}; {@link #mContext} is the activity it is attached to.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);
}
