/*
 * Shows a four-character password entry screen that, depending on the mode in the launching
 * Intent, checks the entry against the stored app password, records a new one, confirms it, or
 * checks the old one before a new one is set. The static start overloads put mode, tag, back flag
 * and account into extras, which parseIntent reads in initData before initView uses the mode for
 * the hint and title. Each step that needs another entry opens a new instance of this screen for
 * result, and onActivityResult passes a successful child result up and finishes, so a chain of
 * screens closes back to the first caller. Preferences hold the first entry between the set and
 * reconfirm screens.
 */
package com.talrovik.nanguai.tuiyou.ui.pwd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talrovik.nanguai.tuiyou.Constants;
import com.talrovik.nanguai.tuiyou.ExtensionsKt;
import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.TApp;
import com.talrovik.nanguai.tuiyou.base.BaseActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.utils.AppManager;
import com.talrovik.nanguai.tuiyou.utils.SPUtils;
import com.talrovik.nanguai.tuiyou.view.pwd.PwdEditText;

public class VerifyPasswordActivity extends BaseActivity {

    public static final String KEY_TYPE = "key_type";
    public static final String KEY_TAG = "key_tag";
    public static final String KEY_SHOW_BACK = "key_show_back";
    public static final String KEY_ACCOUNT = "key_account";

    public static final int REQUEST_CODE_VERIFY_PASSWORD = 124;
    public static final int type_verify = 0;
    public static final int type_set = 1;
    public static final int type_reconfirm = 2;
    public static final int type_change = 3;
    public static final int TAG_PASSWORD = 0;
    public static final int TAG_PASSWORD_USER = 1;
    private int type;
    private int tag;
    private String account;
    private boolean showBack;

    private TextView hintText;
    private PwdEditText pwdEditText;

    public static void start(Context context){
        // Passes showBack false with TAG_PASSWORD, so pressing back on this screen closes every
        // activity instead of returning.
        start(context, VerifyPasswordActivity.type_verify, TAG_PASSWORD, false);
    }

    public static void start(Context context, int type){
        start(context, type, TAG_PASSWORD);
    }
    /**
     * Puts no KEY_SHOW_BACK extra, so parseIntent falls back to true and back behaves normally;
     * the context must be an Activity because of the cast below.
     */
    public static void start(Context context, int type, int tag){
        Intent intent = new Intent(context, VerifyPasswordActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TAG, tag);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_VERIFY_PASSWORD);
    }

    public static void start(Context context, int type, int tag, boolean showBack) {
        Intent intent = new Intent(context, VerifyPasswordActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TAG, tag);
        intent.putExtra(KEY_SHOW_BACK, showBack);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_VERIFY_PASSWORD);
    }

    /**
     * onActivityResult only forwards results whose request code is REQUEST_CODE_VERIFY_PASSWORD,
     * so any other requestCode is handled only by the caller.
     */
    public static void start(Context context, int type, int tag, boolean showBack, String account, int requestCode) {
        Intent intent = new Intent(context, VerifyPasswordActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TAG, tag);
        intent.putExtra(KEY_SHOW_BACK, showBack);
        intent.putExtra(KEY_ACCOUNT, account);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_setting_verify_password;
    }

    @Override
    public void initData() {
        parseIntent();
    }

    @Override
    public void start() {

    }

    @Override
    public void onBackPressed() {

        // Example: start(context) gives showBack false and tag TAG_PASSWORD, so back runs
        // finishAllActivity; a TAG_PASSWORD_USER screen always uses the normal back.
        if (!showBack && tag != TAG_PASSWORD_USER) {

            AppManager.getAppManager().finishAllActivity();

        } else {

            super.onBackPressed();
        }
    }

    private void onPassword(String password) {
        // A change runs as type_change, then type_set, then type_reconfirm, each a new screen
        // started from the previous one.
        switch (type) {
            case type_verify:
                // getLocalPassword returns null for tags other than TAG_PASSWORD, so equals is
                // false there and the error path runs.
                if (password.equals(getLocalPassword())) {

                    pageOK();

                } else {
                    onPasswordError();
                }
                break;
            case type_set:
                // The first entry stays under the temporary key until the reconfirm screen
                // compares the second entry with it.
                SPUtils.Companion.setString(Constants.Companion.getAPP_PASSWORD_TEMPORARY(), password);
                start(this, type_reconfirm, this.tag);
                break;
            case type_reconfirm:
                if (password.equals(SPUtils.Companion.getString(Constants.Companion.getAPP_PASSWORD_TEMPORARY(), ""))) {

                    // Clears the temporary value before saving, so a later set flow cannot match
                    // an earlier first entry.
                    SPUtils.Companion.setString(Constants.Companion.getAPP_PASSWORD_TEMPORARY(), "");

                    setLocalPassword(password);

                    // MainActivity is started here rather than returning a result through pageOK.
                    MainActivity.Companion.start(mContext);
                    finish();

                } else {
                    onPasswordError();
                }
                break;
            case type_change:

                if (password.equals(getLocalPassword())) {

                    start(this, type_set, this.tag);



                } else {
                    onPasswordError();
                }
                break;
        }
    }

    private String getLocalPassword() {

        // Falls back to an empty string when nothing is stored, which a four-character entry never
        // equals.
        return this.tag == TAG_PASSWORD ? SPUtils.Companion.getString(Constants.Companion.getAPP_PASSWORD(), "") : null;
    }

    private void setLocalPassword(String password) {
        // For any other tag nothing is written.
        if (this.tag == TAG_PASSWORD) {

            SPUtils.Companion.setString(Constants.Companion.getAPP_PASSWORD(), password);
        }
    }

    private void pageOK() {

        // Returns mode, tag and account so the caller can tell which request succeeded; account is
        // null unless the six-argument start was used.
        Intent intent = new Intent();

        intent.putExtra(KEY_TYPE, this.type);
        intent.putExtra(KEY_TAG, this.tag);
        intent.putExtra(KEY_ACCOUNT, this.account);
        setResult(RESULT_OK, intent);

        finish();
    }

    private void parseIntent() {

        type = getIntent().getIntExtra(KEY_TYPE, VerifyPasswordActivity.type_verify);
        tag = getIntent().getIntExtra(KEY_TAG, TAG_PASSWORD);
        account = getIntent().getStringExtra(KEY_ACCOUNT);
        // Defaults to true, so only callers that pass false get the close-all back behaviour.
        showBack = getIntent().getBooleanExtra(KEY_SHOW_BACK, true);
    }

    private void findViews() {

        hintText = (TextView) findViewById(R.id.hint_text);

        pwdEditText = (PwdEditText) findViewById(R.id.pwd_edit_text);
        pwdEditText.setOnTextChangeListeven(new PwdEditText.OnTextChangeListeven() {
            @Override
            public void onTextChange(String text) {

                // Fires once, when the fourth character arrives; a wrong entry is cleared after
                // the shake so the next try starts empty.
                if (text.length() == 4) {
                    onPassword(text);
                }
            }
        });

        // Shows the keyboard on the UI thread after a delay of 500 rather than straight away.
        TApp.Companion.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                ExtensionsKt.showKeyboard(VerifyPasswordActivity.this, pwdEditText);
            }

        }, 500);
    }


    @Override
    public void initView() {
        findViews();
        switch (type) {
            case VerifyPasswordActivity.type_verify:
                // Verify mode shows no hint, so the title set below is also empty.
                hintText.setText("");
                break;
            case VerifyPasswordActivity.type_reconfirm:
                hintText.setText(R.string.hint_password_reconfirm);
                break;
            case VerifyPasswordActivity.type_change:
                hintText.setText(R.string.hint_password_change);
                break;
            case VerifyPasswordActivity.type_set:
                hintText.setText(R.string.set_your_password);
                break;
        }

        // The title always copies the hint chosen for the mode.
        setTitle(hintText.getText());
    }

    private void onPasswordError() {

        Animation animation = (Animation) this.shakeAnimation(3);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clearing waits until the shake ends so the wrong entry stays visible while it
                // moves.
                pwdEditText.clearText();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        pwdEditText.startAnimation(animation);

        if (type == type_reconfirm) {

            ExtensionsKt.showToast(this, getString(R.string.error_input_password_reconfirm));

        } else {

            ExtensionsKt.showToast(this, getString(R.string.error_input_password));
        }
    }

    public Animation shakeAnimation(int counts) {

        // Moves the view from its place up to 10 pixels right and down; CycleInterpolator(counts)
        // turns this into counts back-and-forth swings, so 3 gives three swings within the 500
        // duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);

        translateAnimation.setInterpolator(new CycleInterpolator(counts));

        translateAnimation.setDuration(500);

        return translateAnimation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the child's result data on unchanged, so the first caller receives the extras
        // written by the innermost pageOK.
        if (requestCode == REQUEST_CODE_VERIFY_PASSWORD && resultCode == Activity.RESULT_OK) {

            setResult(Activity.RESULT_OK, data);

            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard opened in findViews each time this screen closes, whether by pageOK,
        // reconfirm or forwarding.
        ExtensionsKt.hideKeyboard(VerifyPasswordActivity.this, pwdEditText);
    }
}
