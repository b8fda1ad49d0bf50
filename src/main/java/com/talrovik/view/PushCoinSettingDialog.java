/*
 * A settings dialog that lets the user pick an automatic speed on a seek bar and reports the
 * choice to a registered callback. The fragment reads "type" and "progress" from its arguments
 * when it builds its view, so the caller must set both before it shows the dialog. The type sets
 * how many speed steps the bar offers and which labels it shows. The seek bar listener and onClick
 * share mProgress, so the value the callback receives is the bar position at the moment a button
 * is clicked.
 */
package com.talrovik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.Utilities.Logger;
import com.talrovik.live.qisheng.R;

/**
 * Handles its own button clicks through View.OnClickListener, which initView wires to the three
 * clickable views.
 */
public class PushCoinSettingDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Set through setOnClearingClickListener and may stay null, so onClick checks it before each
     * call.
     */
    private OnClearingClickListener onClearingClickListener;
    /**
     * Current bar position. It starts from the "progress" argument and changes on every bar move,
     * and onClick passes it to the callback.
     */
    private int mProgress;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_push_coin_setting, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // runs in onCreate and not in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    private void initView(View rootView) {
        // getArguments() must not be null here. A missing key reads as 0, so with no "type" the
        // dialog falls into the first branch and the bar starts at 0.
        int type = getArguments().getInt("type");
        int progress = getArguments().getInt("progress");
        mProgress = progress;
        rootView.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_back_layout).setOnClickListener(this);

        TextView tv_descrip = rootView.findViewById(R.id.tv_descrip);
        TextView tv_speed_descrip = rootView.findViewById(R.id.tv_speed_descrip);
        SeekBar seekBar = rootView.findViewById(R.id.seekbar);
        String formatStr = "南瓜每秒";
        // Type 0 allows 3 steps (max 2) and type 1 allows 5 (max 4). Any other type allows 10 (max
        // 9) and switches both the labels and the unit string. For example, type 1 with the bar at
        // 4 shows "5" followed by the unit.
        if (type == 0) {
            seekBar.setMax(2);
            tv_descrip.setText("点击上票键即可取消自动上票");
            tv_speed_descrip.setText("上票速度");
        } else if(type == 1){
            seekBar.setMax(4);
            tv_descrip.setText("点击上票键即可取消自动上票");
            tv_speed_descrip.setText("上票速度");
        } else{
            seekBar.setMax(9);
            tv_descrip.setText("点击发炮键即可取消自动发炮");
            tv_speed_descrip.setText("发炮速度");
            formatStr = "次每秒";
        }
        TextView tv_push_times = rootView.findViewById(R.id.tv_push_times);
        // The label always shows the position plus one, so position 0 reads as 1 per second.
        tv_push_times.setText((progress + 1)  + formatStr);
        // The progress is set before the listener is attached, so this first value does not
        // trigger onProgressChanged.
        seekBar.setProgress(progress);
        // The anonymous listener can only capture an effectively final local, so the possibly
        // reassigned formatStr is copied here.
        String finalFormatStr = formatStr;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.e(""+progress);
                tv_push_times.setText((progress + 1 ) + finalFormatStr);
                // Keeps mProgress in step with the bar, so onClick always reports the latest
                // position.
                mProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // OK reports true and close reports false, and both pass the current position and then
        // dismiss. A click on the back layout dismisses without calling the callback.
        if (i == R.id.dialog_normal_ok) {
            if (onClearingClickListener != null) {
                onClearingClickListener.click(true, mProgress);
            }
            dismiss();
        } else if (i == R.id.dialog_normal_close) {
            if (onClearingClickListener != null) {
                onClearingClickListener.click(false, mProgress);
            }
            dismiss();
        } else if (i == R.id.dialog_back_layout) {
            dismiss();
        }
    }

    public void setOnClearingClickListener(OnClearingClickListener listener) {
        onClearingClickListener = listener;
    }

    /**
     * The host receives which button was pressed and the zero-based bar position, not the
     * displayed count.
     */
    public interface OnClearingClickListener {
        void click(boolean isOk, int progress);
    }
}
