/*
 * Base screen fragment for the game activity that builds its view through subclass steps and shows
 * prompt dialogs and toasts. onCreateView inflates the layout that subclasses supply, then runs
 * initView, setView and initData in that order. Each show... method creates a new dialog in the
 * child fragment manager and forwards its button click to a protected hook that does nothing
 * unless a subclass overrides it. The fragment is registered with NotificationCenter from onStart
 * until onDestroy.
 */
package com.game.base.frt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.game.base.act.BaseGameActivity;
import com.talrovik.OutMoneyResultDialog;
import com.talrovik.TipGameDialog;
import com.talrovik.live.qisheng.R;
import com.talrovik.view.BackTuibiFragmentDialog;
import com.talrovik.view.OutMoneyConfirmFragmentDialog;
import com.talrovik.view.OutMoneyFailFragmentDialog;
import com.talrodor.notificationframe.NotificationCenter;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreateView by casting the host activity, so hosting this fragment in any other
     * activity type fails with ClassCastException.
     */
    protected BaseGameActivity gameActivity;
    protected View view;
    /**
     * Keeps only the latest back dialog so hideBackDialog can close it.
     */
    private BackTuibiFragmentDialog backFragmentDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        gameActivity = (BaseGameActivity) getActivity();
        // attachToRoot is false because the fragment system attaches the returned view itself.
        view = inflater.inflate(getMyLayout(), container, false);

        // initView receives the view first so that setView and initData can use the widgets it
        // finds.
        initView(view);
        setView();
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because removal happens in onDestroy rather than onStop, the fragment keeps receiving
        // notifications while stopped.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }


    /**
     * fragment可见变化
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Enter and exit are reported only while the fragment is resumed, so hint changes made
        // before onResume produce no callback.
        if (isVisibleToUser) {
            if(isResumed()){  //视图状态时(onResume)，进入界面
                    onFragmentEnter();

            }
        } else {
            //视图状态时(onResume)，退出界面
            if(isResumed()) {
                    onFragmentExit();

            }
        }
    }

    //fragment进入界面
    public void onFragmentEnter() { }


    //fragment退出界面
    public void onFragmentExit() { }


    /**
     * 获取预定义高度
     *
     * @param childView
     */
    public int getMeasureHeight(View childView) {
        // UNSPECIFIED on both axes lets the view report its natural size with no parent limit, and
        // this replaces any size measured earlier.
        childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = childView.getMeasuredHeight();
        return height;
    }

    protected abstract int getMyLayout();

    protected abstract void initView(View view);

    protected abstract void setView();

    protected void initData() { }




    /**
     * 子Fragment管理
     *
     * @param fragment
     */
    public void addFragment(Fragment fragment, int layoutId) {
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();

        // A fragment that is already added is only shown again, so layoutId is ignored on repeat
        // calls. commit runs asynchronously.
        if (!fragment.isAdded()) {
            beginTransaction.add(layoutId, fragment).commit();

        } else {
            beginTransaction.show(fragment).commit();
        }
    }



    public void hideFragment(Fragment f) {
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        // Nothing is committed for a null or hidden fragment, so the opened transaction is simply
        // dropped.
        if (f != null&&f.isVisible()) {
            beginTransaction.hide(f).commit();


        }
    }


    /**
     * 格式化String资源
     * @param tipId 提示String id
     * @param msg 需填入String内容
     */
    public String fromString(int tipId, String msg) {
        // The string resource acts as the format pattern. For example, a resource "Room %s" with
        // msg "A3" gives "Room A3".
        return String.format(getString(tipId), msg);
    }




    /**
     * 自定义弹框
     * @param str 需传入内容
     */
    public void Toast(String str) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        Toast toast = new Toast(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_normal, null);
        TextView textView = view.findViewById(R.id.toast_normal_text);
        textView.setText(str);
        toast.setView(view);
        // The custom layout is centred on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    protected void onDumpConfirmClickListener(String machine_id, String machine_alias, String position){



    }


    /**
     * 退币弹框
     */
    public void showMojieBackDialog(boolean isGamong) {
        // Each call replaces the stored dialog, so an earlier one can no longer be closed through
        // hideBackDialog.
        backFragmentDialog = new BackTuibiFragmentDialog();
        Bundle bundle = new Bundle();
        // isGamong chooses both the prompt text here and which hook the click calls below.
        if (isGamong) {
            String show = "是否出票？";
            bundle.putString("text", show);
        }else {
            String show = "确认离开？";
            bundle.putString("text", show);
        }
        //传入参数
        backFragmentDialog.setArguments(bundle);
        backFragmentDialog.setOnClearingClickListener(new BackTuibiFragmentDialog.OnClearingClickListener() {
            @Override
            public void click() {
                if (isGamong) {
                    onGamingBackClickListener();
                }else {
                    onBackClickListener();
                }


            }
        });
        // The dialog's own toString is used as the tag, so every instance gets a distinct tag.
        backFragmentDialog.show(getChildFragmentManager(), backFragmentDialog.toString());




    }



    protected void onBackClickListener() {
    }

    protected void onGamingBackClickListener() {
    }

    /**
     * 关闭弹框
     */
    public void hideBackDialog() {
        // Does nothing if no back dialog has been shown yet.
        if (backFragmentDialog != null) {
            backFragmentDialog.dismiss();
        }

    }


    /**
     * 出票失败弹框
     */
    public void showOutMoneyFailFragmentDialog() {
        OutMoneyFailFragmentDialog outMoneyFailFragmentDialog = new OutMoneyFailFragmentDialog();
        outMoneyFailFragmentDialog.setOnClearingClickListener(new OutMoneyFailFragmentDialog.OnClearingClickListener() {
            @Override
            public void click() {
                // The dialog reports only the click, and subclasses decide what happens next.
                onOutMoneyFailClickListener();
            }
        });
        outMoneyFailFragmentDialog.show(getChildFragmentManager(), outMoneyFailFragmentDialog.toString());


    }

    protected void onOutMoneyFailClickListener() {
    }


    /**
     * 出票结果弹框
     */
    public void showOutMoneyResultDialog(String title, String text, boolean showCancel, String exit) {
        OutMoneyResultDialog outMoneyResultDialog = new OutMoneyResultDialog();
        outMoneyResultDialog.setOnClearingClickListener(new OutMoneyResultDialog.OnClearingClickListener() {
            @Override
            public void click(boolean outRoom) {
                onOutMoneyResultListener(outRoom);
            }
        });
        Bundle bundle = new Bundle();
        // The keys do not match the parameter names: exit goes under "text", text under "balance",
        // and showCancel under "is_out_room".
        bundle.putString("text", exit);
        bundle.putString("balance", text);
        bundle.putBoolean("is_out_room", showCancel);
        //传入参数
        outMoneyResultDialog.setArguments(bundle);
        // Not cancelable, so back or an outside tap cannot close it and the user must use the
        // dialog's own buttons, which report outRoom.
        outMoneyResultDialog.setCancelable(false);
        outMoneyResultDialog.show(getChildFragmentManager(), outMoneyResultDialog.toString());


    }

    /**
     * 重写用于用户自定义点击事件
     *
     * @param outRoom
     */
    protected void onOutMoneyResultListener(boolean outRoom) {
    }

    /**
     * 确认提醒弹框
     */
    public void showOutMoneyConfirmDialog() {
        OutMoneyConfirmFragmentDialog outMoneyConfirmFragmentDialog = new OutMoneyConfirmFragmentDialog();
        outMoneyConfirmFragmentDialog.setOnClearingClickListener(new OutMoneyConfirmFragmentDialog.OnClearingClickListener() {
            @Override
            public void click() {
                onOutMoneyConfirmClickListener();
            }
        });
        Bundle bundle = new Bundle();
        // Unlike showDumpPositionDialog, this reuses the same dialog class with fixed text taken
        // from a string resource.
        bundle.putString("text", getString(R.string.back_string));
        //传入参数
        outMoneyConfirmFragmentDialog.setArguments(bundle);
        outMoneyConfirmFragmentDialog.show(getChildFragmentManager(), outMoneyConfirmFragmentDialog.toString());


    }

    protected void onOutMoneyConfirmClickListener() {
    }


    /**
     * 跳转房间确认弹框
     * @param msg 目标房间位置
     */
    public void showDumpPositionDialog(String msg, String machine_id, String machine_alias) {
        OutMoneyConfirmFragmentDialog outMoneyConfirmFragmentDialog = new OutMoneyConfirmFragmentDialog();
        outMoneyConfirmFragmentDialog.setOnClearingClickListener(new OutMoneyConfirmFragmentDialog.OnClearingClickListener() {
            @Override
            public void click() {
                // msg is passed in the position slot, so the hook receives the same room text the
                // prompt showed.
                onDumpConfirmClickListener(machine_id,machine_alias,msg);

            }
        });
        Bundle bundle = new Bundle();
        // The prompt is built around msg. A null msg shows as the text "null".
        bundle.putString("text", "确定跳转到房间"+ msg+ "？");
        //传入参数
        outMoneyConfirmFragmentDialog.setArguments(bundle);
        outMoneyConfirmFragmentDialog.show(getChildFragmentManager(), outMoneyConfirmFragmentDialog.toString());


    }

    protected void onIsOutMoneyClickListener() {
    }


    public void showTipDialog(String tipText) {
        TipGameDialog tipGameDialog = TipGameDialog.getDialog(tipText);
        // An empty tag is used, so these dialogs cannot be found later by tag.
        tipGameDialog.show(getChildFragmentManager(), "");
    }
    public void showTipDialog(String msg, TipGameDialog.OnConfirmClickListener onConfirmClickListener) {
        TipGameDialog tipGameDialog = TipGameDialog.getDialog(msg);
        // The listener is only called when the user confirms, so a null listener fails at that
        // point rather than here.
        tipGameDialog.setOnClearingClickListener(()->{
            onConfirmClickListener.onConfirm();
        });
        tipGameDialog.show(getChildFragmentManager(), "");
    }
}
