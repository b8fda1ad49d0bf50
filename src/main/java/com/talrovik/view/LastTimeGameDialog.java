/*
 * The screen sets the time and the listener before showing the dialog. onCreateView fills in the
 * text and starts a CountDownTimer that rewrites it every second. Every way out goes through
 * answer, which notifies once and closes. The dialog cannot be cancelled by back or an outside
 * touch, and the timer is cancelled in onDestroyView, so a closed dialog does not fire onFinish
 * later.
 */
package com.talrovik.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talrovik.live.qisheng.R;

/**
 * Counts down the last seconds of a game (time_number, 20 unless set). "继续" reports callPlay
 * (buy more time), "结束" reports neither, and a countdown that reaches zero reports gameEndPlay;
 * each closes the dialog.
 */
public class LastTimeGameDialog extends DialogFragment implements View.OnClickListener {
    private onYesOnclickListener yesOnclickListener;
    /**
     * Read only when the view is built, so setTime_number must come before the dialog is shown.
     */
    private int time_number = 20;
    private CountDownTimer timer;
    private TextView tvInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.red_package_dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_confirm, container, false);
        tvInfo = view.findViewById(R.id.tv_info);
        ((TextView) view.findViewById(R.id.dialog_normal_ok)).setText("继续");
        ((TextView) view.findViewById(R.id.dialog_normal_close)).setText("结束");
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        showTime(time_number);
        // The total is time_number seconds in milliseconds, with a tick every second.
        timer = new CountDownTimer(time_number * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up. Example: 19 400 ms left shows 20, and the last tick shows 1 rather
                // than 0; onFinish then shows 0.
                showTime((int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                showTime(0);
                answer(false, true);
            }
        };
        timer.start();
        return view;
    }

    private void showTime(int seconds) {
        if (tvInfo != null) {
            tvInfo.setText("游戏剩余" + seconds + "秒，是否继续游戏？");
        }
    }

    public void setTime_number(int time_number) {
        this.time_number = time_number;
    }

    @Override
    public void onClick(View v) {
        // Any click other than ok, here only the close button, sends callPlay false and
        // gameEndPlay false.
        answer(v.getId() == R.id.dialog_normal_ok, false);
    }

    private void answer(boolean callPlay, boolean gameEndPlay) {
        if (yesOnclickListener != null) {
            yesOnclickListener.onYesCFlick(callPlay, gameEndPlay);
        }
        dismiss();
    }

    /**
     * Closing may come from the screen's own lifecycle, after it saved its state.
     */
    @Override
    public void dismiss() {
        // getFragmentManager is null once the fragment is detached, so a later close is skipped;
        // for example, a timer finishing after a click.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public interface onYesOnclickListener {
        void onYesCFlick(boolean callPlay, boolean gameEndPlay);
    }
}
