/*
 * Shows the agreement text from its layout with four titles turned into links, and reports the
 * user's refuse or agree choice through a callback. initView finds the views, wires both buttons,
 * and checks the network first; when offline it shows an alert and leaves the text without links.
 * Otherwise each linked title opens one shared CommomWebViewDialog, set to that title's page
 * before it is added or shown. onClick passes the choice to the listener from setCallBack, and
 * onStart sizes the dialog window from the screen metrics.
 */
package com.eltator.jubaofang.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltator.jubaofang.R;
import com.eltator.jubaofang.utils.NetWorkUtils;

public class JbfXieyiDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView jbf_xieyi_text;
    private TextView jbf_tv_jujue;
    private TextView jbf_tv_tongyi;
    /**
     * Null until setCallBack is called; button taps are ignored while it is null.
     */
    private XieyiInterface listener;
    private String mContent;

    //用户服务协议
    private String yhfwxy = "https://www.agreement-host.example/wap/index.html?os=android#/serviceagreement";
    //隐私政策
    private String yhysxy = "https://www.agreement-host.example/wap/index.html?os=android#/privacyagreement";
    //挂网协议
    private String gwxy = "https://www.agreement-host.example/wap/index.html?os=android#/unionpayagreement";

    private String sharelist = "https://www.agreement-host.example/wap/index.html?os=android#/sharedlist";

    public void setCallBack(XieyiInterface listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        jbf_xieyi_text = view.findViewById(R.id.jbf_xieyi_text);
        jbf_tv_jujue = view.findViewById(R.id.jbf_tv_jujue);
        jbf_tv_tongyi = view.findViewById(R.id.jbf_tv_tongyi);
        jbf_tv_jujue.setOnClickListener(this);
        jbf_tv_tongyi.setOnClickListener(this);
        // The raw layout text, read before spans are added; the title positions below are searched
        // in it.
        mContent = jbf_xieyi_text.getText().toString();
        // The offline alert's buttons only close it; the agreement dialog stays open with plain
        // text, and its buttons still work.
        if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("温馨提示")
                    .setMessage("检测到您的网络异常，请确保网络正常后使用")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("取消",null)
                    .show();
            return;
        }
        // Each title must appear in the text exactly as written; only its first occurrence is
        // linked.
        int index1 = mContent.indexOf("《用户服务协议》");
        int index2 = mContent.indexOf("《用户隐私协议》");
        int index3 = mContent.indexOf("《挂网协议》");
        int index4 = mContent.indexOf("《个人信息收集与第三方共享个人清单信息》");
        // A single web dialog is shared by all four links, so setUrl reconfigures it on each click
        // before it is added or shown again.
        final CommomWebViewDialog dialog = new CommomWebViewDialog();
        dialog.setNotitle(true);
        ClickableSpan yhfwSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialog.setUrl(yhfwxy, "用户服务协议", true, true);
                // The first click adds the dialog through mContext's fragment manager; later
                // clicks while it is still attached only show it with the new page.
                if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
                    mContext.getFragmentManager().beginTransaction().add(dialog, "twPayDialog").commitAllowingStateLoss();
                } else {
                    mContext.getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Blue, underlined text marks the title as a link.
                ds.setColor(Color.BLUE);    //设置文字颜色
                ds.setUnderlineText(true);      //设置下划线
            }
        };

        ClickableSpan yhysSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialog.setUrl(yhysxy, "用户隐私协议", true, true);
                if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
                    mContext.getFragmentManager().beginTransaction().add(dialog, "twPayDialog").commitAllowingStateLoss();
                } else {
                    mContext.getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);    //设置文字颜色
                ds.setUnderlineText(true);      //设置下划线
            }
        };
        ClickableSpan gwSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialog.setUrl(gwxy, "挂网协议", true, true);
                if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
                    mContext.getFragmentManager().beginTransaction().add(dialog, "twPayDialog").commitAllowingStateLoss();
                } else {
                    mContext.getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);    //设置文字颜色
                ds.setUnderlineText(true);      //设置下划线
            }
        };

        ClickableSpan shareSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialog.setUrl(sharelist, "信息清单", true, true);
                if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
                    mContext.getFragmentManager().beginTransaction().add(dialog, "twPayDialog").commitAllowingStateLoss();
                } else {
                    mContext.getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);    //设置文字颜色
                ds.setUnderlineText(true);      //设置下划线
            }
        };


        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mContent);
        // The span length is the title length including both brackets, e.g. 《用户服务协议》 is 6
        // characters plus 2 brackets, which gives 8; the 《挂网协议》 title gives 6, and the info-list
        // title gives 20.
        spannableStringBuilder.setSpan(yhfwSpan, index1, index1 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(yhysSpan, index2, index2 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(gwSpan, index3, index3 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(shareSpan, index4, index4 + 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        jbf_xieyi_text.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not send taps to the clickable spans.
        jbf_xieyi_text.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity against the views found in initView.
        if (view == jbf_tv_jujue) {
            if (listener != null) {
                listener.result(XieyiInterface.refuse);
            }
        } else if (view == jbf_tv_tongyi) {
            if (listener != null) {
                listener.result(XieyiInterface.agree);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
        // The dialog window exists only once the dialog has been created, so sizing happens in
        // onStart and is skipped if there is no window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The short side sets both dimensions, e.g. portrait width 1080 gives a 1026 by 648
            // window, and landscape height 1080 gives 648 wide by 1026 tall.
            if (d.widthPixels > d.heightPixels) {
                getDialog().getWindow().setLayout((int) (d.heightPixels * 0.6), (int) (d.heightPixels * 0.95));
            } else {
                getDialog().getWindow().setLayout((int) (d.widthPixels * 0.95), (int) (d.widthPixels * 0.6));//调整dialog背景大小
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jbf_xieyi_dialog;
    }


    /**
     * Result codes passed to result: refuse is -1 and agree is 0.
     */
    public interface XieyiInterface {
        int refuse = -1;
        int agree = 0;

        void result(int result);
    }

}
