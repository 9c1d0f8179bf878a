/*
 * Hosts the bottom-tab screens as fragments in one activity and switches between them when a
 * footer tab is touched or the launching intent asks for a tab. afterViews sets up the top bar,
 * fills the tab-to-fragment class list, hands the footer to Footer, starts listening for layout
 * changes and then opens the starting tab. onTouch and directChangeTab both go through
 * hideFragment and showFragment, which share lastIdx and the fragmentTransaction field. Touching
 * tabs 0 to 2 needs a logged-in user, tab 3 opens customer service in a browser and tab 4 shows a
 * share popup. A layout listener hides the footer while the visible area shrinks, as when a soft
 * keyboard opens.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.fragment.BaseFragmenet;
import com.cylelio.android.libued.fragment.MsgManagerFragment_;
import com.cylelio.android.libued.fragment.moneyMgr.MoneyManagerFragment_;
import com.cylelio.android.libued.fragment.moneyMgr.MoneyManagerTransFragment_;
import com.cylelio.android.libued.fragment.popup.ShareFragment;
import com.cylelio.android.libued.scheme.Scheme;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.ShareUtils;
import com.cylelio.android.libued.view.Footer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

// 底部的tab下的单个内容 的activity容器
@EActivity(resName = "activity_content")
public class ContentActivity extends BaseFragmentActivity implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    public static int FORCE_CHANGE_TAB = -1;
    public @ViewById(resName = "footer") View footer;
    public @ViewById(resName = "activity_root_view") View rootView;

    private FragmentManager fragmentManager;
    /**
     * Reassigned by every showFragment and hideFragment call, so it only ever refers to the most
     * recent transaction.
     */
    FragmentTransaction fragmentTransaction;
    private boolean useResult;

    /**
     * Fragment class for each footer tab position, filled by setContent; showFragment instantiates
     * the class at the tab index when no fragment with that tab's tag exists yet.
     */
    private ArrayList<Class<? extends Fragment>> arrayList = new ArrayList<>(5);

    @Extra("invoker")
    String param_invoker;
    @Extra("targettype")
    String param_targettype;

    public ContentActivity() {
        interestEventList =  new int[]{};
    }

    @AfterViews
    void afterViews() {
        useHomeButtonAsRightView();
        useBackButtonAsLeftView();

        // A data URI on the intent means the activity was opened from a link; the left top-bar
        // controls then leave through backToSport instead of the normal back handler.
        if(getIntent() != null && getIntent().getData() != null) {
            Scheme.simulateLogin(getIntent()); //传进来的intent有跳转网址的话，那就是由网址跳转过来的，就模拟一下登陆操作
            topBarLeftTextView.setVisibility(View.VISIBLE);
            topBarLeftTextView.setText(Scheme.loginTitle);
            topBarLeftButton.setOnClickListener(backToSport);
            topBarLeftTextView.setOnClickListener(backToSport);
        }else {
            topBarLeftTextView.setVisibility(View.GONE);
            topBarLeftButton.setOnClickListener(backPressedListener);
            topBarLeftTextView.setOnClickListener(backPressedListener);
        }


        // fragmentManager and the class list must be ready before any tab is shown below, since
        // showFragment reads both.
        fragmentManager = getSupportFragmentManager();
        setContent();
        Footer.getFooter().setView(footer, this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // A link whose path contains the transfer scheme string opens tab 1 directly and returns
        // early, so on this path neither the login check in directChangeTab nor the type_choose
        // extra is used.
        if(getIntent()!= null && getIntent().getData() != null && getIntent().getData().getPath() != null && UedApp.getInstance().loginByOther) {
            String path = getIntent().getData().getPath(); //这个一定不等于空。只有登陆了
            if(path.contains(ResourcesUtils.getString(R.string.scheme_transfer))) {
                showFragment(1);
                lastIdx = 1;
                return;
            }
        }

        // type_choose defaults to 0, the first tab, when the extra is absent.
        int index = getIntent().getIntExtra("type_choose", 0);
        directChangeTab(index);

    }

    private void setContent(){
        // Order matters because the position in this list is the footer tab index: 0 and 1 are the
        // two money-manager screens and 2 to 4 share one message-manager class. onTouch handles
        // touches on tabs 3 and 4 itself, but directChangeTab can still show their fragments.
        arrayList.add(MoneyManagerFragment_.class);
        arrayList.add(MoneyManagerTransFragment_.class);
        arrayList.add(MsgManagerFragment_.class);
        arrayList.add(MsgManagerFragment_.class);
        arrayList.add(MsgManagerFragment_.class);//////////暂时是做3个一样的界面
    }

    /**
     * Hands control back through Scheme.TriggerUEDbetApp with the login-ued action and an empty
     * callback, then closes this activity.
     */
    View.OnClickListener backToSport = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Scheme.TriggerUEDbetApp("login-ued", true, new Action1<Map<String, String>>() {
                @Override
                public void call(Map<String, String> stringStringMap) {
                }
            });
            finish();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            // The tab index comes from Arrays.binarySearch, which only works if Footer's idArr is
            // sorted ascending. showFragment leaves the current tab's view disabled, and Android
            // does not call the touch listener of a disabled view, so touching the active tab does
            // nothing.
            int curIdx = Arrays.binarySearch(Footer.getFooter().idArr, v.getId());
            if(curIdx == 4) {// 分享フラグメント
                android.app.FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                //获取标题文字
                String shareInfo = ResourcesUtils.getString(R.string.share_message1);
                String info1 =ResourcesUtils.getString(R.string.share_message1_1);
                String info2 =ResourcesUtils.getString(R.string.share_message1_2);
                ShareFragment.getInstance(ShareUtils.SHARE_TYPE_HOME,shareInfo,info1,info2).show(fragmentManager,"aaa");
            }
            else if(curIdx == 3)
            {
                gotoCustomService();
            }

            else if(!UedApp.getInstance().userInfo.hasLogin && curIdx <= 2){ //三个TAB都检查登陆
                // Returning true consumes the touch and leaves the tab unchanged; the user lands
                // on the login screen instead.
                Intent intent = new Intent(this, LoginActivity_.class);
                startActivity(intent);
                return true;
            }
            else {
                // A lastIdx of -1 means no tab is showing yet, so there is nothing to hide.
                if (lastIdx != -1) {
                    hideFragment(lastIdx);
                }

                showFragment(curIdx);

                lastIdx = curIdx;
            }
        }

        // Returning false leaves the touch unconsumed, so the footer view still handles it
        // normally.
        return false;
    }

    void gotoCustomService()
    {
        // A logged-in user gets the login variant of the URL with their URL-encoded member name
        // formatted into it; if UTF-8 encoding fails, the plain URL is kept.
        String url = ResourcesUtils.getString(R.string.customer_service_url);
        if (UedApp.getInstance().userInfo.hasLogin)
        {
            try {
                String username = URLEncoder.encode(UedApp.getInstance().userInfo.getMeneberName(), "utf-8");
                url = ResourcesUtils.getString(R.string.customer_service_url_login, username);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(viewIntent);
    }


    //直接控制跳到哪个页面
    public void directChangeTab(int idx)
    {
        // Same login gate as onTouch, applied only to tabs 0, 1 and 2; the shown tab stays as it
        // is when the login screen opens instead.
        if(!UedApp.getInstance().userInfo.hasLogin && (idx == 0 || idx == 1 || idx == 2)){ //三个TAB都检查登陆
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
            return ;
        }

        // Asking for the tab that is already shown does nothing, so repeated calls don't stack
        // extra show transactions.
        if(lastIdx != idx)
        {
            if(lastIdx != -1) {
                hideFragment(lastIdx);
            }

            showFragment(idx);

            lastIdx = idx;
        }
    }


    /**
     * Picks the sub-page for a fragment opened from a link: deposit gives 0, withdrawal 1 and
     * transfer 2. They are checked in that order, so the first string the path contains wins;
     * anything else, including a normal launch, gives 0.
     */
    int showByOther()
    {
        int showDefaultIndex = 0;
        if(getIntent()!= null && getIntent().getData() != null && getIntent().getData().getPath() != null && UedApp.getInstance().loginByOther) {
            String path = getIntent().getData().getPath(); //这个一定不等于空。只有登陆了
            if(path.contains(ResourcesUtils.getString(R.string.scheme_deposite))) {
                showDefaultIndex = 0;
            }else if(path.contains(ResourcesUtils.getString(R.string.scheme_withdrawal))) {
                showDefaultIndex = 1;
            }else if(path.contains(ResourcesUtils.getString(R.string.scheme_transfer))) {
                showDefaultIndex = 2;
            }
        }
        return showDefaultIndex;
    }

    /**
     * Index of the tab currently shown, or -1 before the first one.
     */
    private int lastIdx = -1;
    private void showFragment(int idx){
        Bundle bundle = new Bundle();

        // The sub-page index reaches only newly created fragments, through their arguments; a
        // reused fragment keeps the arguments it was created with.
        int index = showByOther();
        bundle.putInt("type_choose_param", index);
        Footer.getFooter().setNeedToHideText(false);
        findViewById(Footer.getFooter().idArr[idx]).setEnabled(false); //设置可点，使用setSelected又不能变化
        fragmentTransaction = fragmentManager.beginTransaction();

        // Fragments are tagged home_fragment_ plus the tab index, so each tab gets at most one
        // instance; later visits show it again and notify it through afterChangeView.
        BaseFragmenet fragment = (BaseFragmenet)fragmentManager.findFragmentByTag("home_fragment_" + idx);
        if(fragment!= null){
            fragmentTransaction.show(fragment)
                    .addToBackStack(null);
            fragment.afterChangeView();
        }else {
            try {
                // A new fragment is built reflectively through its class's public no-argument
                // constructor and added to realtabcontent under the tab's tag.
                Class<? extends Fragment> clz = arrayList.get(idx);
                Constructor<? extends Fragment> constructor = clz.getConstructor();
                fragment = (BaseFragmenet)constructor.newInstance();
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.realtabcontent, fragment, "home_fragment_" + idx)
                        .addToBackStack(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The top-bar title always follows the fragment being shown.
        setTitle(fragment.getTitle());
        fragmentTransaction.commit();
    }

    private void hideFragment(int idx){
        if(idx != -1) {
            // Re-enables idArr[lastIdx] rather than idArr[idx]; both callers pass lastIdx, so this
            // is the tab being hidden.
            findViewById(Footer.getFooter().idArr[lastIdx]).setEnabled(true); //设置可点，使用setSelected又不能变化
            fragmentTransaction = fragmentManager.beginTransaction();
            BaseFragmenet fragment = (BaseFragmenet) fragmentManager.findFragmentByTag("home_fragment_" + idx);
            if (fragment != null) {//…这里Fragment只有再次跳转到的时候才会调用，同一个fragment相同变量需要处理一下
                fragmentTransaction.hide(fragment)
                        .addToBackStack(null)
                        .commit();
                // changedView runs right after commit, which Android carries out later on the main
                // thread, so the fragment is told before it is actually hidden.
                fragment.changedView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once instead of popping the back-stack entries that showFragment and
        // hideFragment add.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeOnGlobalLayoutListener exists from API 16 on; older versions only have the
        // deprecated removeGlobalOnLayoutListener.
        if(Build.VERSION.SDK_INT > 15) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }else {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
    }


    //键盘监听用到的：
    private int keyboardHeight = 0;
    /**
     * GONE, unlike INVISIBLE, frees the footer's space for the content above it.
     */
    public void setFooterVisible(boolean flag){
        if(flag){
            footer.setVisibility(View.VISIBLE);
        }else {
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGlobalLayout() {
        // heightDiff is the window root's height minus this activity's root view. The first value
        // seen becomes the baseline in keyboardHeight, and a later larger value is taken to mean
        // an open soft keyboard, which hides the footer. For example, a root of 1920 and a view of
        // 1800 give a baseline of 120; if the view shrinks to 1000, the difference is 920, above
        // 120, so the footer stays hidden until the difference falls back to 120 or less.
        final int heightDiff = rootView.getRootView().getHeight()  - rootView.getHeight();
        // While the baseline is 0 it is taken again on every layout, so the footer stays visible
        // until a nonzero difference is first seen.
        if(keyboardHeight == 0){
            keyboardHeight = heightDiff;
        }
        if(heightDiff <= keyboardHeight) {
            setFooterVisible(true);
        }else {
            setFooterVisible(false);
        }

    }
}
