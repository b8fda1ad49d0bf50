/*
 * A quantity stepper built from an inflated layout: an edit box between a decrease button and an
 * increase button. The constructor reads layout attributes to size the buttons and the box. Button
 * clicks move the amount by addAmountCount, gated by minAmount and goods_storage. Typed text is
 * parsed and clamped in afterTextChanged. Both paths report through OnAmountChangeListener, and
 * the limit checks read the current field values at each event.
 */
package com.talrovik.nanguai.tuiyou.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrovik.nanguai.tuiyou.R;

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    private Dialog dialog;
    private EditText dialogEditText;

    private OnAmountChangeListener mListener;

    /**
     * Last accepted value; it starts at 1, the same as the defaults for minAmount and
     * goods_storage.
     */
    private int amount = 1;
    private int addAmountCount = 1;
    private static final String TAG = "AmountView";
    public int getAmount(){
        return this.amount;
    }
    private int goods_storage = 1;
    public AmountView(Context context) {
        this(context,null);
    }

    private int minAmount = 1;
    public  AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);

        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnIncrease = (Button) findViewById(R.id.btnIncrease);

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);

        //attrs 即为我们在布局文件中通过自定义属性给AmountView提供的属性集合

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // A missing attribute gives wrap-content buttons and an 80 px edit box; a text size of 0
        // means the layout's own size is kept, as checked further down.
        int btnWidth = typedArray.getDimensionPixelSize(R.styleable.AmountView_btnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        int tvWidth = typedArray.getDimensionPixelSize(R.styleable.AmountView_etWidth, 80);
        int tvTextSize = typedArray.getDimensionPixelSize(R.styleable.AmountView_etTextSize, 0);
        int btnTextSize = typedArray.getDimensionPixelSize(R.styleable.AmountView_btnTextSize, 0);

        typedArray.recycle();

        // Both buttons share one LayoutParams, and their height fills this view.
        LayoutParams btnLp = new LayoutParams(btnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        btnDecrease.setLayoutParams(btnLp);
        btnIncrease.setLayoutParams(btnLp);
        if (btnTextSize != 0){
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }

        LayoutParams tvLp = new LayoutParams(tvWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        etAmount.setLayoutParams(tvLp);
        if (tvTextSize != 0){
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
        }

    }

    public int getAddAmountCount() {
        return addAmountCount;
    }

    public void setAddAmountCount(int addAmountCount) {
        this.addAmountCount = addAmountCount;
    }

    /**
     * Raw text last seen in the box, which may be empty or out of range, unlike getAmount.
     */
    public String getAmountText() {
        return AmountText;
    }

    public void setEtAmountInpunt(boolean isA){
        etAmount.setEnabled(isA);
    }

    private String AmountText = "";

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    @Override
    public void onClick(View v) {
        int amount;
        switch (v.getId()) {
            case R.id.btnDecrease:
                amount = getAmount();
                // The check uses the value before stepping: with amount 3, min 1 and step 1, the
                // new value is 2, and at 1 nothing changes.
                if (amount > minAmount) {
                    amount -= addAmountCount;
                    this.amount = amount;
                    // setText runs afterTextChanged again, which parses and clamps the new text.
                    etAmount.setText(amount + "");
                }
                break;
            case R.id.btnIncrease:
                amount = getAmount();
                // With storage 5 and amount 4, the step gives 5; at 5 the press does nothing.
                if (amount < goods_storage)//判断库存
                {
                    amount += addAmountCount;
                    this.amount = amount;
                    etAmount.setText(amount + "");
                }
                break;
        }
        // The listener is called even when no step happened, with the unchanged amount.
        if (mListener != null) {
            mListener.onAmountChange(this, this.amount);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stored before the empty check, so an empty box shows in getAmountText while amount keeps
        // its previous value.
        AmountText = s.toString();
        if (s.toString().isEmpty()) return;
        
        try {
            amount =  Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
            // A value too long for an int is set back to goods_storage, like any value above it.
            etAmount.setText(goods_storage + "");
            return;
        }

        // With min 2, typing "0" sets amount to 2 and rewrites the box to "2".
        if (amount < minAmount) {
            amount = minAmount;
            etAmount.setText(minAmount + "");
        }else if(amount > goods_storage )
        {
            // The rewrite runs this method again with the goods_storage text, which sets amount
            // and notifies the listener; returning here keeps the over-limit value from being
            // reported.
            etAmount.setText(goods_storage + "");
            return;
        }
        if (mListener != null) {
            mListener.onAmountChange(this,amount);
        }
    }


    /**
     * Each setText runs afterTextChanged, so a value above goods_storage ends up as goods_storage
     * in the box and the field, and a value below minAmount is raised the same way.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        etAmount.setText(amount + "");
        if(amount > goods_storage)
        {
            etAmount.setText(goods_storage + "");
        }
    }

    /**
     * 数量变化的回调接口
     */
    public interface OnAmountChangeListener {
        /**
         * The view is the AmountView that changed, and amount is the value it accepted.
         */
        void onAmountChange(View view, int amount);
    }



}
