/*
 * A progress dialog that shows a settlement-waiting message with animated dots and an optional
 * seconds countdown. onCreate loads either a caller-supplied layout or the default one, sizes the
 * window to wrap its content, looks up the message and countdown views, and starts a repeating
 * ValueAnimator that cycles three dot frames after the message. A caller pushes the remaining time
 * through setCountdownText. dismiss cancels the animator before closing, and show restarts it if
 * it is not running.
 */
package com.talrovik.view;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrovik.live.qisheng.R;

public class WaitSixSecondDialog extends ProgressDialog {

    /**
     * Three frames, chosen by the animator value modulo 3.
     */
    private String[] dotText = {" .    ", " . .  ", " . . ."};

    private TextView dotView;
    /**
     * The default message. The four-argument constructor replaces it.
     */
    private String loadingTxt = "结算中! 请稍等";
    private TextView tvTime;
    /**
     * -1 selects the default layout. Only the three-argument constructor sets a different one.
     */
    private int mLayoutId = -1;

    public WaitSixSecondDialog(Context context) {
        super(context);
    }

    public WaitSixSecondDialog(Context context, int theme) {
        super(context, theme);
    }

    public WaitSixSecondDialog(Context context, int theme,int layoutId) {
        super(context, theme);
        mLayoutId = layoutId;
    }

    /**
     * Uses the default layout, because mLayoutId stays -1, and shows the given text in place of
     * the default message.
     */
    public WaitSixSecondDialog(Context context, int theme, int cancelable,String text) {
        super(context, theme);
        loadingTxt = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }


    private void init(Context context) {
        if(mLayoutId!= -1){
            setContentView(mLayoutId);
        }else{
            setContentView(R.layout.wait_six_second_load_dialog);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        dotView = findViewById(R.id.dialog_tv);
        // Stays null if the layout has no tv_time view, which setCountdownText tolerates.
        tvTime = findViewById(R.id.tv_time);
        if (valueAnimator == null) {
            // Values run 0 to 3 each second and repeat without end. Value 3 gives 3 % 3 = 0, which
            // shows the first frame.
            valueAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    dotView.setText(loadingTxt + dotText[value %dotText.length]);
                }
            });
        }
        valueAnimator.start();
    }

    /**
     * Stays null until onCreate runs, so dismiss and show both check it.
     */
    ValueAnimator valueAnimator;

    @Override
    public void dismiss() {
        if (valueAnimator != null) {
            // Stops text updates before the window goes away.
            valueAnimator.cancel();
        }
        super.dismiss();
    }

    /**
     * Shows the number with an "s" suffix, so 6 becomes "6s". Before onCreate, or without a
     * tv_time view, the call does nothing.
     */
    public void setCountdownText(long time){
        if(tvTime != null){
            tvTime.setText(time+"s");
        }
    }

    /**
     * If the window is null, nothing changes.
     */
    public void setGravity(int Gravity) {
        Window window = getWindow();
        if (window != null) {
            window.getAttributes().gravity = Gravity;
        }
    }

    @Override
    public void show() {
        super.show();
        // On the first show, onCreate has already started the animator, and the isStarted check
        // avoids a second start.
        if (valueAnimator != null && !valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

}
