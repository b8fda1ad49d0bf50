/*
 * Shows an untitled dialog whose award text comes from the "text" argument. onCreate sets the
 * style first, then onCreateView inflates the layout and initView fills in the text. initView also
 * wires both the OK button and the back layout to onClick. onClick calls the optional
 * OnClearingClickListener and then dismisses.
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

public class GetAwardResultDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Optional callback, and it may stay null. A click still dismisses without it.
     */
    private OnClearingClickListener onClearingClickListener;

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_get_award_result, container, false);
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
        // With no "text" argument, the layout's own text in tv_award_num is left as is.
        if (message != null) {
            TextView tvInfo = view.findViewById(R.id.tv_award_num);
            tvInfo.setText(message);
        }

        // The OK button and the back layout share one handler, so either one notifies and closes.
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);

        view.findViewById(R.id.dialog_back_layout).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (null != onClearingClickListener) {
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
