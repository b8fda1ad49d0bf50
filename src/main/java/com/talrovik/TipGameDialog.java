/*
 * Untitled tip dialog built through getDialog, which stores the message under "text". initView
 * later reads that key into tv_info. Tapping OK calls the optional OnConfirmClickListener and then
 * dismisses. The listener setter returns the dialog, so creation and wiring chain in one
 * expression.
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

public class TipGameDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Holds the confirm callback. It may be null, in which case OK only dismisses.
     */
    private OnConfirmClickListener onClearingClickListener;

    /**
     * 获取一个实例
     *
     * @return TipGameDialog
     */
    public static TipGameDialog getDialog(String message) {
        // Placing the message in the arguments Bundle rather than a field lets DialogFragment
        // restore it when the fragment is recreated.
        TipGameDialog dialog = new TipGameDialog();
        Bundle bundle1 = new Bundle();
        bundle1.putString("text", message);
        dialog.setArguments(bundle1);
        return dialog;
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tip_game, container, false);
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
        // A null or empty message leaves the layout's default text untouched.
        if (message != null&&!message.isEmpty()) {
            TextView tvInfo =  view.findViewById(R.id.tv_info);
            tvInfo.setText(message);
        }

        TextView dialogNormalOk = view.findViewById(R.id.dialog_normal_ok);
        dialogNormalOk.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Only dialog_normal_ok triggers onConfirm. Any other clicked id skips the callback, but
        // dismiss below still runs.
        switch (v.getId()){
            case R.id.dialog_normal_ok:{
                if (onClearingClickListener != null){
                    onClearingClickListener.onConfirm();
                }
            }
            break;
        }
        dismiss();
    }

    /**
     * Returns this so a caller can write
     * TipGameDialog.getDialog(msg).setOnClearingClickListener(l) and then show the result.
     */
    public TipGameDialog setOnClearingClickListener(OnConfirmClickListener onClearingClickListener){
        this.onClearingClickListener = onClearingClickListener;
        return this;
    }

    public interface OnConfirmClickListener {
        /**
         * 点击事件
         */
        void onConfirm();
    }
}
