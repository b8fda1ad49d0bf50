/*
 * Base for fragment-based activities. onCreate stores shortcut references and then calls the
 * subclass hooks findView and setView. Fragments are added, shown or hidden through single-commit
 * transactions, and the activity is registered with NotificationCenter only between onStart and
 * onStop. Small helpers cover trimmed EditText text, empty checks, formatted strings, logging and
 * toasts.
 */
package com.game.base.act;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.czrong.baselibrary.utils.LogCat;
import com.czrong.baselibrary.utils.ToastUtils;
import com.game.base.frt.BaseFragment;
import com.talrodor.notificationframe.NotificationCenter;

public abstract class BaseActivity extends FragmentActivity {
    public Activity activity;
    public FragmentManager fragmentManager;
    public Context mContext;
    private BaseFragment curFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        activity = this;
        mContext=this;
        // findView runs before setView, and both run after super.onCreate, so a subclass that set
        // its content view earlier can look up its views here.
        findView();
        setView();
    }

    protected void closeInputMethod(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }
    }

    public abstract void findView();

    public abstract void setView();

    /**
     * A fragment that is already attached is shown instead of being added again, so passing the
     * same instance twice does not stack it in the container.
     */
    public void addFragment(BaseFragment base, int id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!base.isAdded()) {
            transaction.add(id, base).commit();
        } else {
            transaction.show(base).commit();
        }

    }

    /**
     * 隐藏fragment
     */
    public void hideFragment(BaseFragment base) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The transaction is committed only when the visibility actually changes, and a null
        // fragment is ignored.
        if (base != null && base.isVisible())
            transaction.hide(base).commit();
    }

    /**
     * 显示fragment
     */
    public void showFragment(BaseFragment base) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (base != null && !base.isVisible())
            transaction.show(base).commit();
    }


    public String getText(EditText edt) {
        return edt.getText().toString().trim();
    }

    public boolean isEmpty(EditText edt) {
        // The text is trimmed first, so an EditText holding only spaces counts as empty.
        if (TextUtils.isEmpty(getText(edt))) {
            return true;
        }
        return false;
    }

    public boolean isEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeObserver in onStop, so notifications reach this activity only while it
        // is started.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NotificationCenter.INSTANCE.removeObserver(this);
    }


    public String fromString(int id, String value) {

        // The string resource is expected to hold one format specifier such as %s, which value
        // fills.
        return String.format(getString(id), value);
    }

    public void logCat(String tag, String msg) {
        LogCat.log(tag, msg);
    }

    public void shwoToast(String mess) {
        ToastUtils.showToast(this, mess);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
