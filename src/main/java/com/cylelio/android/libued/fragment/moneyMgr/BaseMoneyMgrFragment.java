/*
 * Base for child fragments of a money-management parent. On the first onActivityCreated it caches
 * the view, context and parent, hides the view, and reveals it after a posted onLayoutChanged
 * hook. setNeedToCancelFocusTextView registers touch, click and focus listeners together: touch
 * records the down and up points, a click with little movement clears the text field's focus, and
 * losing focus hides the keyboard and calls the textViewlossFocus hook. Helpers open the
 * customer-service URL and start phone binding.
 */
package com.cylelio.android.libued.fragment.moneyMgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.activity.BaseModifyActivity;
import com.cylelio.android.libued.activity.ModifyPhoneActivity_;
import com.cylelio.android.libued.fragment.BaseFragmenet;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 共有内容父层.
 */
public class BaseMoneyMgrFragment extends BaseFragmenet implements View.OnClickListener, View.OnFocusChangeListener {

    protected View mView;

    protected Context mContext;

    protected int targetHeight;

    protected BaseMoneyManagerFragment parentFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);

        // The setup runs only while both fields are still null, which is only on the first call.
        if (mView == null && mContext == null) {
            mView = getView();
            mContext = getActivity();
            // The parent must be a BaseMoneyManagerFragment, or the cast throws.
            parentFragment = (BaseMoneyManagerFragment) getParentFragment();
            // 先隐藏，布局完成后再显示
            mView.setVisibility(View.INVISIBLE);

            // INVISIBLE keeps the view in layout so it is measured. The posted runnable runs after
            // the current layout pass, so onLayoutChanged can read sizes before the view appears.
            mView.post(new Runnable() {
                @Override
                public void run()
                {
                    onLayoutChanged();
                    mView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected void onLayoutChanged()
    {

    }

    /**
     * 点击时手指位移很小则取消文本框焦点
     */
    @Override
    public void onClick(View v)
    {
        // The null check covers the case where setNeedToCancelFocusTextView was never called,
        // because the points do not exist yet.
        if (textView != null) {
            int dx = upPoint.x - downPoint.x;
            int dy = upPoint.y - downPoint.y;
            // The value compared is the squared distance, so the limit is 10 pixels. For example,
            // dx 6 and dy 7 give 85 and clear focus, while dx 6 and dy 8 give exactly 100 and keep
            // it.
            if ((dx * dx + dy * dy) < 100) {
                textView.clearFocus();
            }
        }
    }

    public void submitBtnClick()
    {

    }

    private TextView textView;
    private Point downPoint;
    private Point upPoint;

    /**
     * This needs mView, so it must be called after onActivityCreated has cached the view.
     */
    protected void setNeedToCancelFocusTextView(TextView textView)
    {

        this.textView = textView;
        downPoint = new Point();
        upPoint = new Point();

        mView.setOnClickListener(this);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPoint.x = (int) event.getX();
                    downPoint.y = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upPoint.x = (int) event.getX();
                    upPoint.y = (int) event.getY();
                }
                // Not consuming the event lets the click still fire, and ACTION_UP stores upPoint
                // before onClick reads it.
                return false;
            }
        });
        textView.setOnFocusChangeListener(this);

    }

    public int getTargetHeight()
    {
        return targetHeight;
    }

    private boolean keyboardShow;

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus) {
            // The flag lets hideKeyboard skip the input-method call when focus was never gained
            // through this listener.
            keyboardShow = true;
        } else {
            hideKeyboard();
            textViewlossFocus();
        }
    }

    protected void textViewlossFocus()
    {

    }

    private void hideKeyboard()
    {
        if (keyboardShow) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
            keyboardShow = false;
        }
    }

    public void contactService()
    {
        String url = ResourcesUtils.getString(R.string.customer_service_url);

        if (UedApp.getInstance().userInfo.hasLogin) {
            try {
                String username = URLEncoder.encode(UedApp.getInstance().userInfo.getMeneberName(), "utf-8");
                // If encoding fails, url still holds the plain service URL and that is opened
                // instead.
                url = ResourcesUtils.getString(R.string.customer_service_url_login, username);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(viewIntent);
    }

    /**
     * 跳去绑定手机.
     */
    protected void gotoBindPhone()
    {
        Intent intent = new Intent(getActivity(), ModifyPhoneActivity_.class);
        intent.putExtra(BaseModifyActivity.TASK_PARAM, "");
        intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_BIND_PHONE);
        // TASK_BIND_PHONE serves as both the task type and the request code, so onActivityResult
        // receives it as requestCode.
        startActivityForResult(intent, BaseModifyActivity.TASK_BIND_PHONE);
    }

}
