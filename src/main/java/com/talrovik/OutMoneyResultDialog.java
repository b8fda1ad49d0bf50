/*
 * Untitled dialog that shows the "text" argument as its message and has a single OK button.
 * onCreate applies the style before onCreateView inflates the layout. initView binds the text and
 * the click. On click the dialog dismisses, then passes the boolean "is_out_room" argument to the
 * optional listener.
 */
package com.talrovik;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talrovik.live.qisheng.R;

public class OutMoneyResultDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Optional callback. The dialog still closes when none is set.
     */
    private OnClearingClickListener onClearingClickListener;
    @Override
    public void onStart() {

        super.onStart();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_out_money_result, container, false);
        initView(view);
        return view;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.red_package_dialog);

    }

    private void initView(View view) {
        Bundle args = getArguments();
        String message = args.getString("text");
        String balance = args.getString("balance");

        // A null or empty "text" keeps the layout's default text in tv_info.
        if (message != null&&!message.isEmpty()) {
            TextView tvInfo =  view.findViewById(R.id.tv_info);
            tvInfo.setText(message);
        }

        // Only the OK button gets a click handler, so it is the only in-dialog control that leads
        // to onClick.
        TextView dialogNormalOk = view.findViewById(R.id.dialog_normal_ok);
        dialogNormalOk.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Closes the dialog and tells a registered OnClearingClickListener whether to leave the
        // room ("is_out_room").
        dismiss();
        if (onClearingClickListener != null) {
            // Bundle.getBoolean returns false when "is_out_room" was never put, so a caller that
            // omits it gets exit == false.
            onClearingClickListener.click(getArguments().getBoolean("is_out_room"));
        }
    }

    public void setOnClearingClickListener(OnClearingClickListener onClearingClickListener){
        this.onClearingClickListener = onClearingClickListener;
    }

    /**
     * exit carries the "is_out_room" flag taken from the arguments.
     */
    public static interface OnClearingClickListener{
        void click(boolean exit);
    }
}
