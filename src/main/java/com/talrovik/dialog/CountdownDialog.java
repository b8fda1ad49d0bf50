/*
 * A dialog fragment that warns an idle player and shows the seconds left. The owner calls
 * setCountdownText on each tick and sets the positive listener. The value is stored in countdown,
 * so it can be set before the view exists, and dismiss is tolerated when the dialog isn't
 * attached.
 */
package com.talrovik.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talrovik.live.qisheng.R;

/**
 * Warns that an idle player is about to be taken off the machine, showing the seconds left;
 * "继续游戏" calls the positive listener, and either button closes.
 */
public class CountdownDialog extends DialogFragment implements View.OnClickListener {
    private OnPositiveClickListener onPositiveClickListener;
    private TextView tvInfo;
    /**
     * The last seconds value given, 5 until the owner sets one; it is shown when the view is
     * built.
     */
    private long countdown = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the app's dialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_confirm, container, false);
        tvInfo = view.findViewById(R.id.tv_info);
        ((TextView) view.findViewById(R.id.dialog_normal_ok)).setText("继续游戏");
        ((TextView) view.findViewById(R.id.dialog_normal_close)).setText("取消");
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        // Shows the stored value, so a count set before the view was built is not lost.
        setCountdownText(countdown);
        return view;
    }

    /**
     * Shows the seconds left; kept for the view when it is not built yet.
     */
    public void setCountdownText(long time) {
        countdown = time;
        // tvInfo is null until onCreateView, so earlier calls only store the value.
        if (tvInfo != null) {
            tvInfo.setText("长时间未操作，" + time + "秒后将自动下机");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button runs the listener; both buttons close the dialog.
        if (v.getId() == R.id.dialog_normal_ok && onPositiveClickListener != null) {
            onPositiveClickListener.onPositiveClick();
        }
        dismiss();
    }

    /**
     * Closing may come from the screen's own lifecycle, after it saved its state.
     */
    @Override
    public void dismiss() {
        // getFragmentManager is null when the fragment isn't added, so dismiss before showing or
        // after removal does nothing. Allowing state loss lets a close that arrives after the
        // owner saved its state go through without an IllegalStateException.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        // The listener is a plain field that is not saved with the fragment, so a recreated dialog
        // has none until it is set again.
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
