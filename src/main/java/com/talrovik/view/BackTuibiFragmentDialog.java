/*
 * The screen sets the listener, and optionally calls setMark, before showing the dialog.
 * onCreateView picks the message from the arguments or from the mark. Both buttons lead to
 * onClick, which calls the listener only for confirm and closes in either case.
 */
package com.talrovik.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talrovik.live.qisheng.R;

/**
 * Confirms leaving a game (or cashing out): the "text" argument is the question; without it the
 * dialog asks whether to leave, warning of the running game when setMark was called. Confirming
 * calls the listener and closes.
 */
public class BackTuibiFragmentDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Held only in a field, so a fragment recreated by the system has no listener, and confirming
     * then just closes.
     */
    private OnClearingClickListener onClearingClickListener;
    /**
     * Read only in onCreateView, so setMark must be called before the view is built to change the
     * text.
     */
    private boolean mark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_confirm, container, false);
        String text = getArguments() == null ? null : getArguments().getString("text");
        // An empty "text" counts as missing here, unlike OutMoneyConfirmFragmentDialog, which
        // checks only for null.
        if (TextUtils.isEmpty(text)) {
            text = mark ? "正在游戏中，离开将结束本局，确认离开？" : "确认离开？";
        }
        ((TextView) view.findViewById(R.id.tv_info)).setText(text);
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        return view;
    }

    /**
     * Marks the dialog as shown while the player is on the machine.
     */
    public void setMark() {
        mark = true;
    }

    @Override
    public void onClick(View v) {
        // The close button skips the listener; both buttons then dismiss.
        if (v.getId() == R.id.dialog_normal_ok && onClearingClickListener != null) {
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
