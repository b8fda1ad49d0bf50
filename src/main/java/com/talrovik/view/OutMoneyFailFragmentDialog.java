/*
 * Reuses the confirm layout with a fixed message and the close button hidden. The ok button is the
 * only one wired, and its click always reaches the listener when one is set.
 */
package com.talrovik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talrovik.live.qisheng.R;

/**
 * Tells that the cash-out failed; its one button calls the listener and closes.
 */
public class OutMoneyFailFragmentDialog extends DialogFragment implements View.OnClickListener {
    private OnClearingClickListener onClearingClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_confirm, container, false);
        ((TextView) view.findViewById(R.id.tv_info)).setText("出票失败，请联系客服处理");
        // GONE takes the close button out of the layout, and it never gets a click listener.
        view.findViewById(R.id.dialog_normal_close).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // No id check is needed here, because ok is the only view with this click listener.
        if (onClearingClickListener != null) {
            onClearingClickListener.click();
        }
        dismiss();
    }

    public void setOnClearingClickListener(OnClearingClickListener onClearingClickListener) {
        this.onClearingClickListener = onClearingClickListener;
    }

    public interface OnClearingClickListener {
        void click();
    }
}
