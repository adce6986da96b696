/*
 * A dialog that pre-checks the radio button for the delivery type passed to newInstance and
 * reports the next choice to the hosting activity. newInstance keeps the type in the arguments
 * bundle, which the framework restores when the fragment is re-created. onCreateDialog reads the
 * type back, checks the matching button, then attaches the listener, which tells the activity and
 * closes the dialog.
 */
package cn.sylarel.xinangou.app.order.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.activity.DeliverActivity;

/**
 * Picks how an order ships, 物流 or 无需物流, starting from the type already chosen, and hands the
 * choice to DeliverActivity.onDeliveryTypeSelected.
 */
public class DeliveryTypeFragment extends DialogFragment {

    /**
     * Key of the delivery type in the arguments bundle; newInstance writes it and onCreateDialog
     * reads it.
     */
    private static final String ARG_TYPE = "type";

    public static DeliveryTypeFragment newInstance(int deliveryType) {
        DeliveryTypeFragment fragment = new DeliveryTypeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, deliveryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_delivery_type, null);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.rg_delivery_type);
        // A type matching neither constant leaves both buttons unchecked, and the user must pick
        // one.
        int type = getArguments().getInt(ARG_TYPE);
        if (type == DeliverActivity.DELIVERY_TYPE_NEED) {
            group.check(R.id.rb_delivery_need);
        } else if (type == DeliverActivity.DELIVERY_TYPE_NONE) {
            group.check(R.id.rb_delivery_none);
        }
        // The listener is attached after the initial check, so pre-selecting a button does not
        // call onDeliveryTypeSelected. Any checked id other than rb_delivery_need maps to
        // DELIVERY_TYPE_NONE. The cast requires the dialog to be shown from a DeliverActivity.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ((DeliverActivity) getActivity()).onDeliveryTypeSelected(checkedId == R.id.rb_delivery_need
                        ? DeliverActivity.DELIVERY_TYPE_NEED : DeliverActivity.DELIVERY_TYPE_NONE);
                dismiss();
            }
        });
        // The dialog has no positive or negative button, so tapping a radio button is the only way
        // to choose.
        return new AlertDialog.Builder(getActivity()).setTitle("发货方式").setView(view).create();
    }
}
