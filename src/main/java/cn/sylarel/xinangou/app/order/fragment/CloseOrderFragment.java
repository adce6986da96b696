/*
 * Builds a dialog of closing reasons as radio buttons, chosen by whether the current account is a
 * buyer or a seller, followed by a free-text field. On confirm, a checked reason takes precedence
 * over typed text, and an empty result only shows a toast. The caller sets the listener before
 * showing the dialog and receives the reason through onCloseOrderClick.
 */
package cn.sylarel.xinangou.app.order.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

/**
 * Asks why an order is closed: one of the reasons of the current account's role, or a reason typed
 * in, which is handed to the OnCloseOrderClickListener. Without either, nothing is handed on.
 */
public class CloseOrderFragment extends DialogFragment {

    /**
     * These reasons are offered to any account that is not a buyer.
     */
    private static final String[] SELLER_REASONS = {"买家不想买了", "买家信息填写错误", "商品缺货"};
    private static final String[] BUYER_REASONS = {"我不想买了", "信息填写错误，重新拍", "卖家缺货"};

    private OnCloseOrderClickListener mOnCloseOrderClickListener;

    public static CloseOrderFragment newInstance() {
        return new CloseOrderFragment();
    }

    public void setOnCloseOrderClickListener(OnCloseOrderClickListener listener) {
        mOnCloseOrderClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_order_close, null);
        final RadioGroup reasons = (RadioGroup) view.findViewById(R.id.ll_close_reasons);
        // The account type is read when the dialog is built, so the reasons follow the type at
        // that moment.
        boolean buyer = AccountManager.getInstance().getCurrentAccountType() == AccountManager.AccountType.BUYER;
        for (String reason : buyer ? BUYER_REASONS : SELLER_REASONS) {
            // Each button is inflated with the group as parent so it gets the group's layout
            // params, but it is attached by hand, one button per reason.
            RadioButton button = (RadioButton) inflater.inflate(R.layout.item_close_order_reason, reasons, false);
            button.setText(reason);
            reasons.addView(button);
        }
        final EditText input = (EditText) inflater.inflate(R.layout.item_close_order_reason_input, reasons, false);
        // The text field sits in the group after the buttons. It is not a radio button, so typing
        // does not uncheck a chosen reason.
        reasons.addView(input);
        return new AlertDialog.Builder(getActivity())
                .setTitle("请选择关闭原因")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RadioButton checked = (RadioButton) reasons.findViewById(reasons.getCheckedRadioButtonId());
                        // A checked button wins, so a chosen reason plus typed text sends the
                        // chosen reason. The trimmed typed text is used only when no button is
                        // checked.
                        String reason = checked != null ? checked.getText().toString() : StringUtils.trimString(input.getText());
                        if (TextUtils.isEmpty(reason)) {
                            ToastUtils.showShortToast(getActivity(), "请选择关闭原因");
                        } else if (mOnCloseOrderClickListener != null) {
                            mOnCloseOrderClickListener.onCloseOrderClick(reason);
                        }
                    }
                })
                .create();
    }

    public interface OnCloseOrderClickListener {
        void onCloseOrderClick(String reason);
    }
}
