/*
 * A progress dialog that shows a fixed loading message followed by an animated run of dots. When
 * the dialog is created, onCreate picks either a caller-supplied layout or the default one, sizes
 * the window to wrap its content, and starts a repeating ValueAnimator. Each animator update
 * rewrites the text view with the message and one of three dot frames. show restarts the animator
 * when it is not running, and onStop cancels it, so the dots animate only while the dialog is on
 * screen.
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

public class StartInitDialog extends ProgressDialog {

    /**
     * Three frames, chosen by the animator value modulo 3.
     */
    private String[] dotText = {" .    ", " . .  ", " . . ."};

    private TextView dotView;
    private String loadingTxt = "机位初始化";
    /**
     * -1 means "use the default layout". Only the three-argument constructor replaces it.
     */
    private int mLayoutId = -1;

    public StartInitDialog(Context context) {
        super(context);
    }

    public StartInitDialog(Context context, int theme) {
        super(context, theme);
    }

    public StartInitDialog(Context context, int theme,int layoutId) {
        super(context, theme);
        mLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }


    private void init(Context context) {
        // A custom layout must contain the view with id dialog_tv. Otherwise dotView stays null
        // and the first animator update throws.
        if(mLayoutId!= -1){
            setContentView(mLayoutId);
        }else{
            setContentView(R.layout.start_init_dialog);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        dotView = findViewById(R.id.dialog_tv);

        // The animator and its single update listener are built only once and reused on any later
        // call.
        if (valueAnimator == null) {
            // ofInt(0, 3) runs the values 0 to 3 over one second and then repeats without end.
            // Value 3 maps to 3 % 3 = 0, so the last step shows the first frame again.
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
     * Stays null until onCreate first runs, so show and onStop both guard against null.
     */
    ValueAnimator valueAnimator;

    public void setGravity(int Gravity) {
        Window window = getWindow();
        if (window != null) {
            // If the window is null, nothing changes.
            window.getAttributes().gravity = Gravity;
        }
    }

    @Override
    public void show() {
        super.show();
        // On the first show, onCreate has already started the animator, so the isStarted check
        // prevents a second start. After onStop has cancelled the animator, a later show restarts
        // it.
        if (valueAnimator != null && !valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops text updates while the dialog is not visible.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

}
