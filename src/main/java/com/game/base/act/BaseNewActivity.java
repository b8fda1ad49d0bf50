/*
 * Base for AppCompat screens. onCreate applies the custom density, inflates getLayoutId, goes
 * fullscreen, and then calls initView, initData, setTitleBack and initListener in that order. Both
 * the optional back button and the back key lead to clickBackPage, which subclasses can override
 * to change both at once.
 */
package com.game.base.act;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.czrong.baselibrary.utils.ScreenUtil;
import com.talrovik.live.qisheng.R;

public abstract class BaseNewActivity extends AppCompatActivity {

    public Context mContext;

    /**
     * 初始化布局
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Density is set before super.onCreate and inflation so that the layout is built with it.
        ScreenUtil.setCustomDensity(this, getApplication(), false);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏显示
        mContext = this;
        initView();
        initData();
        setTitleBack();
        initListener();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setTitleBack() {
        // Layouts without test_btn_back get no click handler and skip the cast below.
        if (findViewById(R.id.test_btn_back) == null) {
            return;
        }
        ImageView backBtn = findViewById(R.id.test_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBackPage();
            }
        });
    }

    public void clickBackPage() {
        this.finish();
    }

    // 监听返回键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Handled on key release and consumed, so the default back handling does not also
                // run.
                clickBackPage();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
