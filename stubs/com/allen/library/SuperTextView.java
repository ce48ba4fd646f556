// Stand-in for the SuperTextView library: a small replacement written for this project.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirerel.xigua.R;

/** A row: left-top, left and left-bottom texts stacked on the left, a centre text and a right text. */
public class SuperTextView extends LinearLayout {
    private final TextView mLeftTop, mLeft, mLeftBottom, mCenter, mRight;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) setPadding(pad, 0, pad, 0);
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        addView(left);
        mLeftTop = text(left, 15, 0xFF333333);
        mLeft = text(left, 15, 0xFF333333);
        mLeftBottom = text(left, 12, 0xFF999999);
        mCenter = text(this, 14, 0xFF333333);
        mCenter.setGravity(Gravity.CENTER);
        mCenter.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRight = text(this, 14, 0xFF999999);
        // Reads only the five text attributes. The SuperTextView library also reads icon, colour,
        // size and other attributes, which this stub ignores.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        setLeftTopString(a.getString(R.styleable.SuperTextView_sLeftTopTextString));
        setLeftString(a.getString(R.styleable.SuperTextView_sLeftTextString));
        setLeftBottomString(a.getString(R.styleable.SuperTextView_sLeftBottomTextString));
        setCenterString(a.getString(R.styleable.SuperTextView_sCenterTextString));
        setRightString(a.getString(R.styleable.SuperTextView_sRightTextString));
        a.recycle();
    }

    private TextView text(LinearLayout parent, int sp, int color) {
        TextView t = new TextView(getContext());
        t.setTextSize(sp);
        t.setTextColor(color);
        parent.addView(t);
        return t;
    }

    /** Left texts take room only when they have some, so a single left text stays centred vertically. */
    private SuperTextView setLeftText(TextView t, CharSequence s) {
        t.setText(s);
        t.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
        return this;
    }

    public SuperTextView setLeftTopString(CharSequence s) {
        return setLeftText(mLeftTop, s);
    }

    public SuperTextView setLeftString(CharSequence s) {
        return setLeftText(mLeft, s);
    }

    public SuperTextView setLeftBottomString(CharSequence s) {
        return setLeftText(mLeftBottom, s);
    }

    public SuperTextView setCenterString(CharSequence s) {
        mCenter.setText(s);
        return this;
    }

    public SuperTextView setRightString(CharSequence s) {
        mRight.setText(s);
        return this;
    }
}
