/*
 * Provides a title bar row, inflated from view_head, with a left image button, a left text button,
 * a centred title, two right image buttons and a right text button. Each setter makes its view
 * visible, sets its content and installs a click handler that forwards to an
 * OnButtonClickListener. The matching "Gone" methods hide the view again. Only the two-argument
 * constructor inflates the layout and binds the child views, so that is the one the setters depend
 * on.
 */
package com.lorlaren.materialshop.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.materialshop.R;

/*
 * 标题框
 */

public class HeadView extends LinearLayout {
    private static final String TAG = "HeadView";
    /**
     * Set only by the two-argument constructor; setLeftBtn casts it to Activity when no listener
     * is given.
     */
    private Context mContext;
    private ImageView mLeft;
    private TextView mTitle;
    private ImageView mRightImg1;
    private ImageView mRightImg2;
    private TextView mRightText;
    private TextView mLeftText;
    private LinearLayout head_ll_left_text;

    public HeadView(Context context) {
        super(context);
    }

    /**
     * The inflated layout is attached to this view, and initView must run after inflation because
     * it looks the children up with findViewById.
     */
    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_head, this);
        initView();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        mLeft = (ImageView) findViewById(R.id.head_left_img);
        mTitle = (TextView) findViewById(R.id.head_text_title);
        mRightImg1 = (ImageView) findViewById(R.id.head_right_img1);
        mRightImg2 = (ImageView) findViewById(R.id.head_right_img2);
        mRightText = (TextView) findViewById(R.id.head_right_text);
        head_ll_left_text = (LinearLayout) findViewById(R.id.head_ll_left_text);
        // The left text is looked up inside its container row, and the row is what the show and
        // hide methods toggle.
        mLeftText = (TextView) head_ll_left_text.findViewById(R.id.head_left_text);
    }

    public ImageView getLeftBtn() {
        return this.mLeft;
    }

    /**
     * Returns the container row, not the TextView inside it, and makes the row visible as a side
     * effect of the call.
     */
    public LinearLayout getLeftText() {
        head_ll_left_text.setVisibility(View.VISIBLE);
        return this.head_ll_left_text;
    }

    /**
     * Also makes the first right image visible as a side effect, even if no image or listener has
     * been set yet.
     */
    public ImageView getRightOneBtn() {
        mRightImg1.setVisibility(View.VISIBLE);
        return this.mRightImg1;
    }

    @Override
    public void setBackgroundColor(int bgColor) {
        super.setBackgroundColor(bgColor);
    }

    /**
     * 设置左按钮
     *
     * @param resId 图片资源
     * @param listener 点击时触发的事件，为空时关闭当前界面
     */
    public void setLeftBtn(int resId, final OnButtonClickListener listener) {
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setImageResource(resId);
        mLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no listener the back action finishes the host, which requires the context
                // passed to the constructor to be an Activity.
                if (listener == null) {
                    ((Activity) mContext).finish();
                } else {
                    listener.onClick(arg0);
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the button's space, so the title does not shift when the button is hidden.
     */
    public void setLeftBtnGone() {
        mLeft.setVisibility(View.INVISIBLE);
    }

    public void setLeftText(String textStr, final OnButtonClickListener onClickListener) {
        head_ll_left_text.setVisibility(View.VISIBLE);
        mLeftText.setText(textStr);
        // Unlike setLeftBtn there is no finish-the-Activity fallback; the listener is invoked
        // directly on every click.
        mLeftText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
    }

    public void setLeftTextGone() {
        // Hides the whole row, label and container together, while keeping its space in the bar.
        head_ll_left_text.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置右按钮1
     *
     * @param resId 图片资源
     * @param listener 点击时触发的事件
     */
    public void setRightOneBtn(int resId, final OnButtonClickListener listener) {
        mRightImg1.setVisibility(View.VISIBLE);
        mRightImg1.setImageResource(resId);
        mRightImg1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onClick(arg0);
            }
        });
    }

    public void setRightOneBtnGone() {
        // INVISIBLE here, whereas the right text and second right image use GONE and give up their
        // space.
        mRightImg1.setVisibility(View.INVISIBLE);
    }

    public void setRightText(String rightText, final OnButtonClickListener listener) {
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(rightText);
        mRightText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onClick(arg0);
            }
        });
    }

    public void setRightTextGone() {
        // GONE removes the text from layout, so the neighbouring views can take its width.
        mRightText.setVisibility(View.GONE);
    }

    /**
     * 设置右按钮2
     *
     * @param resId 图片资源
     * @param listener 点击时触发的事件
     */
    public void setRightTwoBtn(int resId, final OnButtonClickListener listener) {
        mRightImg2.setVisibility(View.VISIBLE);
        mRightImg2.setImageResource(resId);
        mRightImg2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onClick(arg0);
            }
        });
    }

    public void setRightTwoBtnGone() {
        mRightImg2.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        this.mTitle.setText(title);
        this.mTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        // Expects a colour resource id and resolves it through the view's resources; passing an
        // ARGB value here would be treated as a resource id.
        this.mTitle.setTextColor(getResources().getColor(color));
    }

    public interface OnButtonClickListener {
        void onClick(View v);
    }

}
