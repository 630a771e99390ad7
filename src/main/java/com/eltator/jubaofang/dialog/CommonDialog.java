/*
 * Shows a two-button prompt. The setters only store the title, message and listeners, and
 * initView, called from BaseDialogFragment.onCreateView, copies them onto the inflated views. They
 * must therefore be set before the dialog is shown, and later calls do not reach a view already on
 * screen.
 */
package com.eltator.jubaofang.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.jubaofang.R;
import com.eltator.jubaofang.ui.BaseDialogFragment;

/**
 * A title, a message and two buttons: 取消 on the left, 去授权 on the right.
 */
public class CommonDialog extends BaseDialogFragment {
    private String title;
    private String content;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public static CommonDialog getInstance() {
        return new CommonDialog();
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public void setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_dialog;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.common_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.common_dialog_content)).setText(content);
        // Clicks do not dismiss the dialog here: a listener that should close it has to call
        // dismiss itself, and a null listener leaves the button doing nothing.
        view.findViewById(R.id.common_dialog_left).setOnClickListener(leftClickListener);
        view.findViewById(R.id.common_dialog_right).setOnClickListener(rightClickListener);
    }
}
