/*
 * Runs the home screen. In onCreate it picks the UI locale from preferences and may divert to an
 * intro screen. After views are injected it builds the banner pager, two rows of game menu buttons
 * and a user popup, then sends banner, announcement and access-check requests whose replies come
 * back through httpEventHandler and errorEventHandler. The banner turns pages on its own: a
 * Handler reposts MyRunnable every DELAY ms, touches and onPause stop it, and a reflected
 * FixedSpeedScroller sets the speed of those automatic turns. Menu buttons carry numeric ids that
 * CenterMenuItemClick switches on to open confirm dialogs, and each dialog answers through
 * callBackInterface with a TYPE_CALLBACK_ code that picks the confirm… method which launches an
 * app, a browser or the in-app web view.
 */
package com.cylelio.android.libued.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.business.home.Product;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.AnnouncementData;
import com.cylelio.android.libued.data.BannerData;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.CheckallowaccessData;
import com.cylelio.android.libued.data.OpenproductData;
import com.cylelio.android.libued.event.AppExceptionEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.fragment.ConfirmFragment;
import com.cylelio.android.libued.fragment.popup.ForbidFragment;
import com.cylelio.android.libued.scheme.Scheme;
import com.cylelio.android.libued.util.BitmapManager;
import com.cylelio.android.libued.util.ConfirmBuilder;
import com.cylelio.android.libued.util.ConfirmBuilderParam;
import com.cylelio.android.libued.util.DoubleClickExitHelper;
import com.cylelio.android.libued.util.PackageUtils;
import com.cylelio.android.libued.util.PreferencesUtils;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.ShortcutUtils;
import com.cylelio.android.libued.view.Footer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@EActivity(resName = "activity_home")
public class HomeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static handle to the instance that last ran afterViews; onResume finishes it before starting
     * a fresh HomeActivity_ when IsKimpi is 1.
     */
    static HomeActivity homeActivity = null;

    @ViewById(resName = "picViewPagerContainer")
    View picViewPagerContainer;
    @ViewById(resName = "txt_userinfo")
    TextView userinfoTxt;
    @ViewById(resName = "gotoLogin")
    TextView gotoLoginTxt;
    @ViewById(resName = "gotoReg")
    TextView gotoRegTxt;
    @ViewById(resName = "sign")
    TextView signTxt;
    @ViewById(resName = "btn_userInfo")
    ImageButton userInfoBtn;
    @ViewById(resName = "home_cursor_container")
    LinearLayout cursorContainer;
    /**
     * Holds the banner ImageViews through picAdapter; its touches go to onTouch, which pauses and
     * resumes the automatic page turns.
     */
    @ViewById(resName = "picViewPager")
    ViewPager picViewPager;


    /**
     * Shows every announcement of the last response on one line, each followed by two tab
     * characters.
     */
    @ViewById(resName = "announcement_info")
    TextView announcementTxt;
    @ViewById(resName = "imv_login_launcher")
    ImageView launcher;

    //游戏大厅MAIN UI
    //MENU

    @StringArrayRes(resName = "home_menu_items")
    String[] menuTips;

    /**
     * CenterMenuItemClick reads menuTips[0..3] and menuTips2[0..2] as web-view titles, so these
     * arrays need at least four and three entries.
     */
    @StringArrayRes(resName = "home_menu_items_2")
    String[] menuTips2;

    /**
     * Each of these product arrays is passed whole to openAppOrGotoDownload, which reads indices 0
     * to 3 as package name, activity class name, title and download URL.
     */
    @StringArrayRes(resName = "home_menu_pt_tiger")
    String[] ptTigerMenu;
    @StringArrayRes(resName = "home_menu_ag_entertainment")
    String[] agtEntertainmentMenu;
    @StringArrayRes(resName = "home_menu_happy_lottery")
    String[] happylotteryMenu;
    @StringArrayRes(resName = "home_menu_pt_entertainment")
    String[] ptEntertainmentMenu;
    @StringArrayRes(resName = "home_menu_jinbi_entertainment")
    String[] jinbiEntertainmentMenu;
    @StringArrayRes(resName = "home_menu_gd_entertainment")
    String[] gdEntertainmentMenu;
    @StringArrayRes(resName = "home_menu_sport")
    String[] sportMenu;

    /**
     * Items per page in setPager: a new page starts at every multiple of 4.
     */
    final int EACH_MENU_ITEMS = 4;

    /**
     * Used both as the interval between automatic banner turns and as the wait before they resume
     * after a finger is lifted.
     */
    final int DELAY = 10000;//自动轮播延迟时间
    /**
     * Duration in ms that FixedSpeedScroller gives to page turns not started by a touch.
     */
    final int SCROLL_SPEED = 600;//滑动速度
    /**
     * Title handed to WebViewActivity; each menu click sets it before its dialog opens, and the
     * default branch clears it.
     */
    String currentMenuTip = "";
    private String APP_AG = "1";
    private String APP_PT_TIGER = "2";
    private BitmapManager bmpManager;
    /**
     * Local banner images shown before any server banner list arrives; the length sizes picViewArr
     * and the initial cursor count.
     */
    private int[] picArr = {R.drawable.banner_01};//banner图片数组
    /**
     * Replaced wholesale by setBanner(List); MyRunnable uses its current length to wrap the page
     * index.
     */
    private ImageView[] picViewArr = new ImageView[picArr.length];//banner图片视图数组
    /**
     * Created in setPicBanner; onResume posts to it, so setPicBanner must have run before the
     * first resume.
     */
    private Handler handler;
    private MyRunnable runnable;


    private CenterMenuItemClick centerMenuItemClick;

    private PopupWindow userPopupWindow;

    /**
     * One indicator view per banner page; the enabled one marks the current page.
     */
    private ArrayList<View> cursorArr;

    private ArrayList<View> menuItemPageList;

    /**
     * Makes onResume send the access check only once per activity instance.
     */
    private boolean isCheckIP = false;

    //判断用户是否触摸
    private boolean userTouch = false;
    /**
     * 5 * 60 * 1000 = 300000 ms between announcement polls.
     */
    private long announcementPeriod = 5 * 60 * 1000;//轮询公告间隔，5分钟
    /**
     * Holds every announcement polling interval so onDestroy can stop them all with one
     * unsubscribe.
     */
    private final CompositeSubscription announcementSubscriptions = new CompositeSubscription();
    /**
     * These codes are passed to ConfirmBuilder when a dialog opens and come back in
     * callBackInterface.confirm to pick the handler; they must stay distinct.
     */
    private final int TYPE_CALLBACK_ANNOUNCEMENT = 100001;//回调类型，公告
    private final int TYPE_CALLBACK_LOGOUT = 100002;
    private final int TYPE_CALLBACK_APP_HAPPY = 100003;
    private final int TYPE_CALLBACK_APP_AG = 100004;
    private final int TYPE_CALLBACK_APP_HTML5 = 100005;
    private final int TYPE_CALLBACK_APP_PT_TIGER = 100006;
    private final int TYPE_CALLBACK_APP_SPORT = 100007;
    /**
     * Latest list from the announcement response; null until the first one arrives.
     */
    private List<String> announcementList = null;
    /**
     * Position in announcementList of the text shown in the open announcement dialog.
     */
    int announcementCurrentIndex = 0;
    boolean canClick = false;
    /**
     * Kept so confirmAnnouncementCallback can change the open dialog's text and button colours in
     * place instead of opening a new one.
     */
    private ConfirmFragment announcementConfirm;
    /**
     * Handles the back key in onKeyDown.
     */
    private DoubleClickExitHelper mDoubleClickExitHelper;

    /**
     * Order matters: init creates bmpManager and the menu listener, and setPicBanner creates
     * picAdapter and handler, which setBanner(List) and onResume later rely on. Both run before
     * the banner request is sent.
     */
    @AfterViews
    void afterViews() {
        homeActivity = this;
        init();
        setPicBanner();
        // The reply arrives in httpEventHandler under CMD_BANNER; a failure goes to
        // errorEventHandler and leaves the default banner.
        HTTPClient.getClient().request(new BannerData());
        setMenuBtn();
        setMenuBtn2();
        // Runs after the menu rows are built, which read their labels straight from resources;
        // these fields only matter for the later click handling.
        GetXmlString();
        initUserPopWindow();
        getAnnouncement();
        // Creates the launcher shortcut once; a preference flag blocks repeats.
        shortcut();
        UedApp.getInstance().checkVersion();
        // 灌入双击退出实例
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
    }


    private void GetXmlString() {
        this.ptTigerMenu = ResourcesUtils.getStringArray(R.array.home_menu_pt_tiger);
        this.agtEntertainmentMenu = ResourcesUtils.getStringArray(R.array.home_menu_ag_entertainment);
        this.happylotteryMenu = ResourcesUtils.getStringArray(R.array.home_menu_happy_lottery);
        this.ptEntertainmentMenu = ResourcesUtils.getStringArray(R.array.home_menu_pt_entertainment);
        this.jinbiEntertainmentMenu = ResourcesUtils.getStringArray(R.array.home_menu_jinbi_entertainment);
        this.gdEntertainmentMenu = ResourcesUtils.getStringArray(R.array.home_menu_gd_entertainment);
        this.sportMenu = ResourcesUtils.getStringArray(R.array.home_menu_sport);
        this.menuTips = ResourcesUtils.getStringArray(R.array.home_menu_items);
        this.menuTips2 = ResourcesUtils.getStringArray(R.array.home_menu_items_2);

    }

    /**
     * Only delegates; the new intent is not stored, so getIntent() keeps returning the one that
     * first started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The locale is switched here, before the generated subclass inflates the layout, so the views
     * pick up strings in the chosen language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored "LANGUAGE" value wins; otherwise the device locale's toString is used, such as
        // "en_US", which equals none of the values tested below and so selects simplified Chinese.
        String languageType = PreferencesUtils.getString("LANGUAGE");
        if (languageType == null) {
            languageType = Locale.getDefault().toString();
        }

        // Never null at this point because of the fallback above, so exactly one switchLanguage
        // call always runs.
        if (languageType != null) {
            if (languageType.equals("zh_TW")) {
                switchLanguage(Locale.TRADITIONAL_CHINESE);
            } else if (languageType.equals("en")) {
                switchLanguage(Locale.ENGLISH);
            } else if (languageType.equals("vi_vn")) {
                Locale locale = new Locale("vi", "VN");
                switchLanguage(locale);
            } else {
                switchLanguage(Locale.SIMPLIFIED_CHINESE);
            }
        }
        // When the "yes" preference is absent or "yes", the intro screen is shown and this
        // activity finishes.
        String isOpen = PreferencesUtils.getString("yes");
        if (isOpen == null || "yes".equals(isOpen)) {
            Intent intent = new Intent(HomeActivity.this, IntroduceActivity_.class);
            startActivity(intent);
            // finish() only asks for the activity to end; the rest of creation still runs.
            HomeActivity.this.finish();
        }
    }

    /**
     * Changes the Configuration returned by getResources() and writes it back with
     * updateConfiguration, so resource lookups made afterwards resolve in the given locale; text
     * already set on views is not changed.
     */
    public void switchLanguage(Locale locale) {
        Resources resources = getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Sends one request at once, then starts an interval that requests again every
     * announcementPeriod; the first tick comes 300000 ms after this call. Each call adds another
     * interval to the composite, and httpEventHandler calls it again after a successful access
     * check.
     */
    private void getAnnouncement() {
        HTTPClient.getClient().request(new AnnouncementData());
        // observeOn moves each tick to the main thread, so the request, and the response handling
        // that sets announcementTxt, start from the UI thread.
        announcementSubscriptions.add(Observable.interval(announcementPeriod, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        HTTPClient.getClient().request(new AnnouncementData());
                    }
                }));
    }


    /**
     * The result returns under CMD_CHECKALLOWACCESS: success goes to httpEventHandler, refusal to
     * errorEventHandler.
     */
    private void checkIpBlock() {
        // 客户端请求(您的IP禁止访问)接口
        HTTPClient.getClient().request(new CheckallowaccessData());
    }

    /**
     * Always starts the dialog at the first announcement; when no list has arrived yet, or it is
     * empty, nothing is shown.
     */
    @Click(resName = "announcement_container")
    void readAnnouncement() {
        this.announcementCurrentIndex = 0;
        if (announcementList != null && announcementList.size() > 0) {
            // Four colours handed to the dialog; the last one (gray) matches the colour
            // confirmAnnouncementCallback gives a button that cannot page further.
            int[] color = new int[]{ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_GRAY};
            ConfirmBuilder builder = new ConfirmBuilder();
            ConfirmBuilderParam param = builder.initConfirmParam(getFragmentManager());
            // Auto-close is off so the two paging buttons keep the dialog open; each press only
            // reaches confirmAnnouncementCallback.
            param.setAutoClose(false);
            param.setLimitLines(4);
            param.setInfoColor(color);
            param.setNeedCover(true);
            param.setButtonVisible(new int[]{View.VISIBLE, View.VISIBLE, View.INVISIBLE});
            // The returned fragment is kept so later page changes can edit its contentTxt and
            // buttons directly.
            this.announcementConfirm = builder.showNormalConfirmWithTitle(callBackInterface, this.announcementList.get(0), ResourcesUtils.getString(R.string.confirm_hud_T1), ResourcesUtils.getString(R.string.HomeActivity_T2), ResourcesUtils.getString(R.string.HomeActivity_T3), TYPE_CALLBACK_ANNOUNCEMENT);
        }
    }

    /**
     * A confirm moves one announcement forward and a cancel one back, clamped to the list. With
     * three items: confirm from 0 gives 1, another gives 2, and a third stays at 2. The button
     * colours are then recomputed from the new index. It relies on announcementConfirm and
     * announcementList set by readAnnouncement.
     */
    public void confirmAnnouncementCallback(boolean isConfirm, String[] param) {
        if (isConfirm) {
            if (this.announcementCurrentIndex < this.announcementList.size() - 1) {
                this.announcementCurrentIndex++;
                this.announcementConfirm.contentTxt.setText(this.announcementList.get(this.announcementCurrentIndex));
                // The text view keeps its scroll offset across setText, so it is reset to show the
                // new announcement from the top.
                this.announcementConfirm.contentTxt.scrollTo(0, 0);
            }
        } else {
            if (this.announcementCurrentIndex > 0) {
                announcementCurrentIndex--;
                this.announcementConfirm.contentTxt.setText(this.announcementList.get(this.announcementCurrentIndex));
                this.announcementConfirm.contentTxt.scrollTo(0, 0);
            }
        }
        // True for index 1 and above, meaning there is a previous item; at index 0 the cancel
        // button turns gray.
        if (this.announcementCurrentIndex - 1 > -1) {
            this.announcementConfirm.changeCancelBtnColor(this.announcementConfirm.COLOR_BLUE);
        } else {
            this.announcementConfirm.changeCancelBtnColor(this.announcementConfirm.COLOR_GRAY);
        }
        // At the last index, for example 2 of 3, 3 < 3 fails and the confirm button turns gray.
        if (this.announcementCurrentIndex + 1 < this.announcementList.size()) {
            this.announcementConfirm.changeSureBtnColor(this.announcementConfirm.COLOR_BLUE);
        } else {
            this.announcementConfirm.changeSureBtnColor(this.announcementConfirm.COLOR_GRAY);
        }
    }

    @Click(resName = "gotoLogin")
    void gotoLoginTxt() {
        Intent intent = new Intent(this, LoginActivity_.class);
        startActivity(intent);
    }

    @Click(resName = "gotoReg")
    void gotoRegistTxt() {
        Intent intent = new Intent(this, SignActivity_.class);
        startActivity(intent);
    }

    /**
     * Builds the user menu popup and wires its five entries. Called from afterViews and again
     * after a successful access check, each time replacing userPopupWindow with a new instance.
     */
    private void initUserPopWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.home_user_dialog, null);
        View userDialogItem1 = popupView.findViewById(R.id.home_user_dialog_1);
        View userDialogItem2 = popupView.findViewById(R.id.home_user_dialog_2);
        View userDialogItem3 = popupView.findViewById(R.id.home_user_dialog_3);
        View userDialogItem4 = popupView.findViewById(R.id.home_user_dialog_4);
        View userHelpView = popupView.findViewById(R.id.home_user_help);
        userDialogItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, BetLogActivity_.class);
                startActivity(intent);
                // Only this entry dismisses the popup itself; for the others, onPause dismisses it
                // when the next activity covers this one.
                userPopupWindow.dismiss();
            }
        });
        userDialogItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmBuilder logoutConfirm = new ConfirmBuilder();
                logoutConfirm.initConfirmParam(getFragmentManager());
                // The answer goes to confirmLogout via TYPE_CALLBACK_LOGOUT, which also dismisses
                // the popup.
                logoutConfirm.showNormalConfirmNoTitle(callBackInterface, ResourcesUtils.getString(R.string.HomeActivity_T5), ResourcesUtils.getString(R.string.HomeActivity_T6), ResourcesUtils.getString(R.string.HomeActivity_T7),
                        TYPE_CALLBACK_LOGOUT);
            }
        });
        userDialogItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SettingActivity_.class);
                // false here, while onResume sends true the first time a logged-in user reaches
                // this screen.
                intent.putExtra("showLocked", false);
                startActivity(intent);
            }
        });
        userDialogItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, PersonalCenterActivity_.class);
                startActivity(intent);
            }
        });
        userHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, HelpCenterActivity_.class);
                startActivity(intent);
            }
        });
        // Focusable so the popup takes key and touch focus while shown; with outside touches
        // enabled, a tap outside closes it.
        userPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        userPopupWindow.setTouchable(true);
        userPopupWindow.setOutsideTouchable(true);
        // A background drawable, even one wrapping a null bitmap, is what lets PopupWindow close
        // on outside taps and the back key on older Android releases.
        userPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    /**
     * A refused access check logs the user out and shows a ForbidFragment that cannot be
     * cancelled, so the screen stays blocked. Banner errors are left alone.
     */
    @Override
    public void errorEventHandler(ErrorEvent event) {
        if (event.cmdID == HTTPConstant.CMD_CHECKALLOWACCESS) {
            UedApp.getInstance().logout();
            final FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The cast assumes the error event for this command carries CheckallowaccessData.
            ForbidFragment forbidFragment = ForbidFragment.getInstance((CheckallowaccessData) event.baseData);
            forbidFragment.setCancelable(false);
            forbidFragment.show(fragmentManager, "aaa");
        } else if (event.cmdID == HTTPConstant.CMD_BANNER) {
            // banner 加载失败时保留默认图片
        }
    }

    /**
     * Dispatches successful replies by command id. The announcement reply replaces
     * announcementList and the scrolling text, and a non-empty banner reply replaces the pictures
     * and indicators.
     */
    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        if (cmdID == HTTPConstant.CMD_CHECKALLOWACCESS) {
            initUserPopWindow();
            getAnnouncement();
        } else if (cmdID == HTTPConstant.CMD_ANNOUNCEMENT) {
            AnnouncementData announcementData = (AnnouncementData) baseData;
            // Joined with trailing tabs: ["A","B"] becomes "A\t\tB\t\t"; a null list sets empty
            // text.
            this.announcementList = announcementData.getAnnouncementList();
            StringBuilder sb = new StringBuilder();
            if (this.announcementList != null) {
                for (String anno : this.announcementList) {
                    sb.append(anno).append("\t\t");
                }
            }
            this.announcementTxt.setText(sb.toString());
        } else if (cmdID == HTTPConstant.CMD_BANNER) {
            BannerData data = (BannerData) baseData;
            // An empty or missing banner list keeps the default local banner.
            if (data != null && data.getList() != null && data.getList().size() > 0) {
                setBanner(data.getList());
                // Rebuilt after setBanner so the indicators match the new page count.
                setCursor(data.getList().size());
            }
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        if (event.cmdID == HTTPConstant.CMD_BANNER) {
        }
        // Every command, banner included, ends in the base class handler.
        super.appExceptionHandler(event);
    }

    /**
     * Creates the home-screen shortcut at most once; the flag is written only after creatShortCut
     * returns.
     */
    void shortcut() {
        if (!PreferencesUtils.getBoolean("shortcutIsCreated")) {
            ShortcutUtils shortcutUtils = new ShortcutUtils();
            String shortcutName = HomeActivity.this.getString(R.string.app_name);
            shortcutUtils.creatShortCut(HomeActivity.this, shortcutName, R.drawable.ic_launcher);
            PreferencesUtils.putBoolean("shortcutIsCreated", true);
        }
    }

    /**
     * Restarts the banner loop, refreshes the login-dependent header, sends the access check on
     * the first resume only, and may redirect to settings or restart the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        canClick = true;
        // post runs MyRunnable at once, so each resume turns the banner one page and schedules the
        // next turn DELAY ms later; onPause removing the callback keeps a single chain pending.
        handler.post(runnable);
        showUsername();
        loginRegControl();
        // The shared Footer is pointed at this screen's footer view on every resume, since other
        // screens may have taken it.
        Footer.getFooter().setView(findViewById(R.id.home_foot));
        if (UedApp.getInstance().userInfo.hasLogin) {
            UedApp.getInstance().getUserData();
            // The key is per logged-in user and defaults to true, so each user is sent to settings
            // with showLocked true exactly once; it is set to false before the activity starts.
            if (PreferencesUtils.getBoolean(UedApp.getInstance().getKeyAfterLogin("first_time_instal"), true)) {
                PreferencesUtils.putBoolean(UedApp.getInstance().getKeyAfterLogin("first_time_instal"), false);
                Intent intent = new Intent(this, SettingActivity_.class);
                intent.putExtra("showLocked", true);
                startActivity(intent);
            }
        }
        // Flag set before the request so repeated resumes never send it again.
        if (!isCheckIP) {
            isCheckIP = true;
            checkIpBlock();
        }

        //判断如果是用户kimpi跟换
        if (UedApp.getInstance().userInfo.IsKimpi == 1) {
            // Reset first so the new instance's onResume does not restart again; then the stored
            // instance is finished and a fresh HomeActivity_ is started.
            UedApp.getInstance().userInfo.IsKimpi = 0;
            if (homeActivity != null) {
                homeActivity.finish();
            }
            Intent intent = new Intent(HomeActivity.this, HomeActivity_.class);
            startActivity(intent);
        }
    }

    /**
     * Stops the banner loop and closes the user popup while the screen is hidden; onResume starts
     * the loop again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending MyRunnable so no page turns happen in the background.
        handler.removeCallbacks(runnable);//界面暂停时，停止自动轮播
        if (userPopupWindow != null && userPopupWindow.isShowing()) {
            userPopupWindow.dismiss();
        }
    }

    /**
     * Logged-in users see the user button and name; guests see the login, sign and register texts
     * instead.
     */
    private void loginRegControl() {
        if (UedApp.getInstance().userInfo.hasLogin) {
            this.gotoLoginTxt.setVisibility(View.GONE);
            this.signTxt.setVisibility(View.GONE);
            this.gotoRegTxt.setVisibility(View.GONE);
            this.userInfoBtn.setVisibility(View.VISIBLE);
            this.userinfoTxt.setVisibility(View.VISIBLE);
        } else {
            this.gotoLoginTxt.setVisibility(View.VISIBLE);
            this.signTxt.setVisibility(View.VISIBLE);
            this.gotoRegTxt.setVisibility(View.VISIBLE);
            this.userInfoBtn.setVisibility(View.GONE);
            this.userinfoTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshed on each resume so a login or logout on another screen shows here.
     */
    private void showUsername() {
        if (UedApp.getInstance().userInfo.hasLogin) {
            // The member name follows "hi," with no space.
            this.userinfoTxt.setText("hi," + UedApp.getInstance().userInfo.getMeneberName());
        } else {
            this.userinfoTxt.setText(ResourcesUtils.getString(R.string.HomeActivity_T8));
        }
    }

    /**
     * Stops all announcement polls; the popup is dismissed and released only if it is still
     * showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, the composite unsubscribes anything added to it at once, so a late
        // getAnnouncement call cannot start a new poll.
        announcementSubscriptions.unsubscribe();
        if (userPopupWindow != null && userPopupWindow.isShowing()) {
            userPopupWindow.dismiss();
            userPopupWindow = null;
        }
    }

    /**
     * Bound in init to the username text and user button: a logged-in user gets the popup dropped
     * below the tapped view, anyone else the login screen.
     */
    @Override
    public void onClick(View v) {
        if (UedApp.getInstance().userInfo.hasLogin) {
            userPopupWindow.showAsDropDown(v);
        } else {
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        }
    }

    /**
     * Must run before the menu and banner setup: it builds the shared menu listener and
     * bmpManager.
     */
    private void init() {
        userinfoTxt.setOnClickListener(this);
        userInfoBtn.setOnClickListener(this);
        centerMenuItemClick = new CenterMenuItemClick();
        // The base class reads interestEventList; these four commands are the ones this screen
        // handles.
        interestEventList = new int[]{HTTPConstant.CMD_CHECKALLOWACCESS, HTTPConstant.CMD_ANNOUNCEMENT, HTTPConstant.CMD_OPEN_PRODUCT, HTTPConstant.CMD_BANNER};
        // banner_01 is decoded once and given to BitmapManager as its default bitmap for remote
        // banners.
        Bitmap defaultPix = BitmapFactory.decodeResource(getResources(), R.drawable.banner_01);
        bmpManager = new BitmapManager(defaultPix);
    }

    /**
     * curPage is the page MyRunnable advances from; onPageSelected keeps both in step with the
     * pager and uses lastPage to switch off the previous indicator.
     */
    int curPage, lastPage;
    /**
     * The layout's first indicator view, captured once before setCursor removes it, so every new
     * indicator can copy its layout parameters.
     */
    RelativeLayout lastCursorView;

    /**
     * Builds the default banner, its adapter and indicators, installs the fixed-speed scroller and
     * creates the handler and runnable that drive automatic turns.
     */
    void setPicBanner() {
        setBanner();
        curPage = 0;
        lastPage = 0;
        picAdapter = new PicPagerAdapter(Arrays.asList(picViewArr));
        picViewPager.setAdapter(picAdapter);
        picViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // If there are fewer indicators than pages, the indicators and curPage are left
                // unchanged.
                if (cursorArr.size() > position) {
                    cursorArr.get(lastPage).setEnabled(false);
                    cursorArr.get(position).setEnabled(true);
                    curPage = position;
                    lastPage = position;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager keeps its scroller in a private field, so reflection swaps in
        // FixedSpeedScroller; if the lookup or assignment throws, the exception is printed and the
        // pager keeps its own scroller.
        FixedSpeedScroller scroller = new FixedSpeedScroller(picViewPager.getContext(), new AccelerateInterpolator());
        try {
            //这里获取viewpager的Field
            Field field = ViewPager.class.getDeclaredField("mScroller");
            //private  Scroller mScroller; 是这样一个玩意，要私有换成公有才可以访问
            field.setAccessible(true);
            // Sets the same value the field starts with, making the duration explicit.
            scroller.setmDuration(SCROLL_SPEED);
            //为 ViewPager 设置自定义 Scroller
            field.set(picViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onTouch returns false, so the pager still receives every touch for swiping.
        picViewPager.setOnTouchListener(this);
        // One indicator per default picture, one at first.
        setCursor(picViewArr.length);
        handler = new Handler();
        runnable = new MyRunnable();
    }

    /**
     * First menu row: ids start at 10+1, so four labels get ids 11 to 14, which are the cases in
     * CenterMenuItemClick; images are home_game_center_btn_1 onward.
     */
    void setMenuBtn() {
        setPager2((ViewGroup) findViewById(R.id.btn_container), getResources().getStringArray(R.array.home_menu_items),
                "home_game_center_btn_", 10+1, centerMenuItemClick);
    }

    /**
     * Second row: ids start at 31, matching cases 31 to 33, with images home_personal_center_btn_1
     * onward.
     */
    void setMenuBtn2() {
        setPager2((ViewGroup) findViewById(R.id.btn_container2), ResourcesUtils.getStringArray(R.array.home_menu_items_2),
                "home_personal_center_btn_", 30+1, centerMenuItemClick);
    }

    /**
     * 设置菜单按钮
     *
     * @param container       菜单按钮容器
     * @param itemNameArr     菜单按钮名字数组
     * @param preDrawableName 图片前缀名
     * @param preId           id前缀
     * @param listener        点击事件监听器
     */
    private void setPager2(final ViewGroup container, String[] itemNameArr, String preDrawableName,
                           int preId, View.OnClickListener listener) {
        // Division happens in int before conversion, so a width of 1080 gives 270; item i sits at
        // x = i * 270, so four items fill the row and a fifth would start at 1080, the right edge.
        float gap = getWindow().getWindowManager().getDefaultDisplay().getWidth() / 4;

        for (int i = 0; i < itemNameArr.length; ++i) {
            final LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.home_menu_item, null);
            item.setX(i * (gap));
            ImageButton btn = (ImageButton) item.findViewById(R.id.menuBtn);
            TextView text = (TextView) item.findViewById(R.id.menuText);

            // Image names count from 1: for i = 0 and prefix "home_game_center_btn_" this looks up
            // "home_game_center_btn_1".
            int imgID = getResources().getIdentifier(preDrawableName + Integer.toString(i + 1), "drawable", getPackageName());
            // The click handler switches on this id, so ids must stay preId + i.
            btn.setId(preId + i);
            btn.setImageResource(imgID);
            btn.setOnClickListener(listener);
            text.setText(itemNameArr[i]);
            container.addView(item);
        }
    }

    /**
     * 设置菜单按钮
     *
     * @param viewPager       滑动菜单按钮容器pager
     * @param itemNameArr     菜单按钮名字数组
     * @param menuItemPageArr 页面数组
     * @param preDrawableName 图片前缀名
     * @param preId           id前缀
     * @param listener        点击事件监听器
     */
    private void setPager(ViewPager viewPager, String[] itemNameArr, ArrayList<View> menuItemPageArr, String preDrawableName,
                          int preId, View.OnClickListener listener) {
        // Splits items into pages of EACH_MENU_ITEMS, each laid out as item, spacer, item, spacer
        // and so on, and shows them in a ViewPager.
        int len = itemNameArr.length;
        View itemView;
        LinearLayout item, pageView = null;
        // Capacity is the page count: 10 items give (9 / 4) + 1 = 3 pages.
        ArrayList<View> menuItemPageArr2 = new ArrayList<>((len - 1) / EACH_MENU_ITEMS + 1);
        // Reassigning the parameter does not reach the caller's list; the pages built here are
        // held only by pageViews and the adapter below.
        menuItemPageArr = menuItemPageArr2;
        final ArrayList<View> pageViews = menuItemPageArr;
        ImageButton btn;
        TextView text;
        for (int i = 0; i < len; ++i) {
            // A new page is inflated at i = 0, 4, 8 and so on, before its first item is added.
            if (i % EACH_MENU_ITEMS == 0) {
                int id = R.layout.home_menu_item_container;
                pageView = (LinearLayout) getLayoutInflater().inflate(id, null);
                pageViews.add(pageView);
            }
            item = (LinearLayout) getLayoutInflater().inflate(R.layout.home_menu_item, null);
            btn = (ImageButton) item.findViewById(R.id.menuBtn);
            text = (TextView) item.findViewById(R.id.menuText);
            String imgName = preDrawableName + Integer.toString(i + 1);
            int imgID = getResources().getIdentifier(imgName, "drawable", getPackageName());
            // Ids here start one higher than in setPager2: preId + 1 + i.
            btn.setId(preId + 1 + i);
            btn.setImageResource(imgID);
            btn.setOnClickListener(listener);
            text.setText(itemNameArr[i]);
            pageView.addView(item);
            // Weight-1 spacers follow positions 0, 1 and 2 of each page but not the last, so four
            // items are spread evenly with none at the right end.
            if (i % EACH_MENU_ITEMS < EACH_MENU_ITEMS - 1) {
                itemView = new View(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                itemView.setLayoutParams(layoutParams);
                pageView.addView(itemView);
            }
        }

        // Serves the prebuilt pages; instantiateItem returns the page view itself as the key,
        // which is why isViewFromObject compares identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Created in setPicBanner; setBanner(List) calls addAll on it, so it must exist before a
     * banner reply is handled.
     */
    PicPagerAdapter picAdapter;

    /**
     * Fills the array already sized by picArr.length with full-size, stretched images of the local
     * drawables.
     */
    void setBanner() {
        for (int i = 0; i < picArr.length; i++) {
            ImageView pic = new ImageView(this);
            pic.setImageResource(picArr[i]);
            pic.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pic.setScaleType(ImageView.ScaleType.FIT_XY);
            picViewArr[i] = pic;
        }
    }

    /**
     * Builds a new ImageView array sized to the server list, has bmpManager load each URL into its
     * view with its update time, and adds a tap handler only when href is non-empty.
     */
    void setBanner(List<BannerData.BannerDetail> bannerList) {
        picViewArr = new ImageView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imgView = new ImageView(this);
            BannerData.BannerDetail picDetail = bannerList.get(i);
            // Update time goes with the URL so BitmapManager can tell when a changed image must be
            // reloaded.
            bmpManager.loadBitmap(picDetail.getUrl(), imgView, picDetail.getUpdatetime());
            imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            picViewArr[i] = imgView;
            String clickGo = picDetail.getHref();
            if (clickGo != null && !"".equals(clickGo)) {
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String href = clickGo.startsWith("http") ? clickGo : "http://" + clickGo;
                        WebViewActivity.startActivity(HomeActivity.this, "", href);
                    }
                });
            }
        }
        // Swaps the adapter's list for the new array and notifies the pager.
        picAdapter.addAll(Arrays.asList(picViewArr));
    }

    /**
     * Rebuilds one indicator per page and enables the one at curPage; a length of 0 would make
     * that last get throw, which callers avoid by passing the default count or a non-empty banner
     * list.
     */
    void setCursor(int length) {
        if (cursorArr != null) {
            cursorArr.clear();
        }
        cursorArr = new ArrayList<View>();
        // Captured only on the first call, before removeAllViews takes the original out of the
        // container.
        if (lastCursorView == null) {
            lastCursorView = (RelativeLayout) cursorContainer.findViewById(R.id.home_cursor_first);
        }
        cursorContainer.removeAllViews();
        for (int i = 0; i < length; i++) {
            RelativeLayout tmpView = new RelativeLayout(this);
            tmpView.setLayoutParams(lastCursorView.getLayoutParams());
            tmpView.setBackgroundResource(R.drawable.bg_home_cursor);
            tmpView.setEnabled(false);
            cursorContainer.addView(tmpView);
            cursorArr.add(tmpView);
        }
        // Requires curPage < length.
        cursorArr.get(curPage).setEnabled(true);
    }

    /**
     * Pauses automatic turns when a finger goes down and reschedules them DELAY ms after it lifts;
     * other actions, including cancel, leave the loop as it is. Setting userTouch makes
     * FixedSpeedScroller keep the pager's own duration for the drag.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userTouch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按住
                handler.removeCallbacks(runnable);
                break;
            case MotionEvent.ACTION_UP://离开
                // Starts one delayed run; ACTION_DOWN removed the earlier one, so a single chain
                // continues.
                handler.postDelayed(runnable, DELAY);
                break;
            default:

                break;
        }
        // false leaves the event unconsumed so the ViewPager can still page.
        return false;
    }

    /**
     * Expects at least four entries (package, activity class, title, URL); a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void openAppOrGotoDownload(String[] para) {
        openAppOrGotoDownload(para[0], para[1], para[2], para[3]);

    }

    /**
     * Starts the named activity in its own task; if startActivity throws, for example because the
     * app is not installed, the download URL is opened instead.
     */
    public void openAppOrGotoDownload(String packagename, String appPath, String urlTitle, String url) {
        try {
            PackageUtils.getAllApps(this); // 获取应用列表
            ComponentName componentName = new ComponentName(packagename, appPath);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Opens the URL with whatever app handles ACTION_VIEW for it.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(viewIntent);
        }
    }

    /**
     * Confirm tries the external betting app through Scheme and opens the download page from
     * resources if it is absent. Cancel opens the sports URL as if the HTML5 dialog had been
     * confirmed, which reaches the web-view branch of confirmHtmlDialogCallback.
     */
    public void confirmSportDialogCallback(boolean isConfirm, String[] param) {
        if (isConfirm) {
            // The result callback does nothing; only the returned flag telling whether the app
            // exists is used.
            boolean existApp = Scheme.TriggerUEDbetApp("login-ued", true, new Action1<Map<String, String>>() {
                @Override
                public void call(Map<String, String> stringStringMap) {

                }
            });
            if (!existApp) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourcesUtils.getString(R.string.download_url_sport_app)));
                startActivity(viewIntent);
            }
        } else {
            // Two entries, product code then URL, is the shape confirmHtmlDialogCallback reads.
            String[] para = new String[2];
            para[0] = OpenproductData.PRODUCT_SPORT;
            para[1] = Product.getSportsUrl();
            confirmHtmlDialogCallback(true, para);
        }
    }

    /**
     * 开心乐透
     *
     * @param isConfirm
     * @param param
     */
    public void confirmHappyDialogCallback(boolean isConfirm, String[] param) {
        // Confirm launches or downloads from happylotteryMenu; cancel opens the keno URL in a
        // browser, but only for a logged-in user.
        if (isConfirm) {
            openAppOrGotoDownload(this.happylotteryMenu);
        } else {
            if (gotoLoginIfNotLogin()) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Product.getKenoUrl()));
                startActivity(viewIntent);
            }
        }
    }

    /**
     * Confirm launches or downloads from agtEntertainmentMenu and does not read param; cancel
     * opens the AG URL in a browser after the login check.
     */
    public void confirmAppDialogCallback(boolean isConfirm, String[] param) {
        if (isConfirm) {
            openAppOrGotoDownload(this.agtEntertainmentMenu);
        } else {
            if (gotoLoginIfNotLogin()) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Product.getAggameUrl()));
                startActivity(viewIntent);
            }
        }
    }

    /**
     * Used for the PT tiger dialog, where param is ptTigerMenu as passed when the dialog opened;
     * cancel does nothing.
     */
    public void confirmAppDialogCallback(boolean isConfirm, String[] param, String appname) {
        if (isConfirm) {
            openAppOrGotoDownload(param);
        }

    }

    /**
     * param[0] is a product code and param[1] a URL. Cancel does nothing.
     */
    public void confirmHtmlDialogCallback(boolean isConfirm, String[] param) {
        if (isConfirm) {
            // This product opens in the in-app web view locked to landscape.
            if (OpenproductData.PRODUCT_JB_ENTERTAINMENT.equals(param[0])) {
                WebViewActivity.startActivity(this, currentMenuTip, param[1], false, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (OpenproductData.PRODUCT_SHISHICAI.equals(param[0])) {
                // This product and the next open in an external browser; every other code, such as
                // sport, uses the in-app web view with the default orientation.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(param[1]));
                startActivity(viewIntent);
            } else if (OpenproductData.PRODUCT_GD_ENTERTAINMENT.equals(param[0])) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(param[1]));
                startActivity(viewIntent);
            } else {
                WebViewActivity.startActivity(this, currentMenuTip, param[1]);
            }
        }
    }

    /**
     * Logout only clears the hasLogin flag on the shared user info and then opens the login
     * screen.
     */
    public void confirmLogout(boolean isConfirm, String[] param) {
        if (isConfirm) {
            UedApp.getInstance().userInfo.hasLogin = false;
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        }
        // Dismissed on both answers, so userPopupWindow must still be set when this runs.
        userPopupWindow.dismiss();
    }

    /**
     * Maps the ids given out by setPager2 to products: 11 sport, 12 happy lottery, 13 GD, 14 AG,
     * 31 jinbi, 32 lotto, 33 PT tiger. Each case sets currentMenuTip and either opens a confirm
     * dialog or goes straight to the HTML5 handler.
     */
    class CenterMenuItemClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Four colours handed to each dialog this handler opens.
            int[] color = new int[]{ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_BLUE};
            String remark = "";
            switch (v.getId()) {
                // Sport needs login; the dialog carries the product code and sports URL that
                // confirmSportDialogCallback can fall back to.
                case 11:
                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips[0];
                        ConfirmBuilder confirmBuilderSport = new ConfirmBuilder();
                        ConfirmBuilderParam paramSport = confirmBuilderSport.initConfirmParam(getFragmentManager());
                        paramSport.setInfoColor(color);
                        confirmBuilderSport.showNormalConfirmNoTitle(callBackInterface, ResourcesUtils.getString(R.string.HomeActivity_T21), ResourcesUtils.getString(R.string.sport_app), ResourcesUtils.getString(R.string.sport_html), TYPE_CALLBACK_APP_SPORT, new String[]{OpenproductData.PRODUCT_SPORT, Product.getSportsUrl()});

                    }
                    break;
                // No login check here: confirming opens the app path, and only the browser path in
                // confirmHappyDialogCallback checks login.
                case 12:
                    currentMenuTip = menuTips[1];
                    ConfirmBuilder confirmBuilderHappy = new ConfirmBuilder();
                    ConfirmBuilderParam paramHappy = confirmBuilderHappy.initConfirmParam(getFragmentManager());
                    paramHappy.setInfoColor(color);
                    confirmBuilderHappy.showNormalConfirmNoTitle(callBackInterface, ResourcesUtils.getString(R.string.HomeActivity_T21), ResourcesUtils.getString(R.string.HomeActivity_T22), ResourcesUtils.getString(R.string.HomeActivity_T23), TYPE_CALLBACK_APP_HAPPY, new String[]{OpenproductData.PRODUCT_HAPPY_LOTTERY, Product.getKenoUrl()});
                    break;
                case 13:
                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips[2];
                        // Per-user key "html5" + product code, so the notice dialog shows only on
                        // the first tap for each user.
                        String gdHesitant = UedApp.getInstance().getKeyAfterLogin("html5" + OpenproductData.PRODUCT_GD_ENTERTAINMENT);
                        // The flag is written before the user answers, so even a cancelled notice
                        // is not shown again; later taps go straight to
                        // confirmHtmlDialogCallback(true, …).
                        if (!PreferencesUtils.getBoolean(gdHesitant, false)) {
                            PreferencesUtils.putBoolean(gdHesitant, true);
                            ConfirmBuilder gdBuilder = new ConfirmBuilder();
                            ConfirmBuilderParam gdParam = gdBuilder.initConfirmParam(getFragmentManager());
                            gdParam.setInfoColor(color);
                            gdBuilder.showNormalConfirmNoTitle(callBackInterface, ResourcesUtils.getString(R.string.HomeActivity_T20), ResourcesUtils.getString(R.string.HomeActivity_T6), ResourcesUtils.getString(R.string.HomeActivity_T7), TYPE_CALLBACK_APP_HTML5, new String[]{OpenproductData.PRODUCT_GD_ENTERTAINMENT, Product.getGdUrl()});
                        } else {
                            String[] para = new String[2];
                            para[0] = OpenproductData.PRODUCT_GD_ENTERTAINMENT;
                            para[1] = Product.getGdUrl();
                            confirmHtmlDialogCallback(true, para);
                        }
                    }
                    break;
                case 14:
                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips[3];
                        ConfirmBuilder confirmBuilderAg = new ConfirmBuilder();
                        ConfirmBuilderParam paramAg = confirmBuilderAg.initConfirmParam(getFragmentManager());
                        paramAg.setInfoColor(color);
                        remark = ResourcesUtils.getString(R.string.app_ag_notice);
                        // confirmAppDialogCallback does not read this param; it uses
                        // agtEntertainmentMenu and the AG URL.
                        confirmBuilderAg.showNormalConfirmNoTitle(callBackInterface, remark, ResourcesUtils.getString(R.string.HomeActivity_T24), ResourcesUtils.getString(R.string.HomeActivity_T25), TYPE_CALLBACK_APP_AG, new String[]{OpenproductData.PRODUCT_HAPPY_LOTTERY, Product.getAggameUrl()});
                    }
                    break;
                case 31:
                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips2[0];
                        String jinbiHesitant = UedApp.getInstance().getKeyAfterLogin("html5" + OpenproductData.PRODUCT_JB_ENTERTAINMENT);
                        if (!PreferencesUtils.getBoolean(jinbiHesitant, false)) {
                            PreferencesUtils.putBoolean(jinbiHesitant, true);
                            ConfirmBuilder jinbiBuilder = new ConfirmBuilder();
                            ConfirmBuilderParam jinbiParam = jinbiBuilder.initConfirmParam(getFragmentManager());
                            jinbiParam.setInfoColor(color);
                            jinbiBuilder.showNormalConfirmNoTitle(callBackInterface, ResourcesUtils.getString(R.string.HomeActivity_T19), ResourcesUtils.getString(R.string.HomeActivity_T6), ResourcesUtils.getString(R.string.HomeActivity_T7), TYPE_CALLBACK_APP_HTML5, new String[]{OpenproductData.PRODUCT_JB_ENTERTAINMENT, Product.getJinbiUrl()});
                        } else {
                            String[] para = new String[2];
                            para[0] = OpenproductData.PRODUCT_JB_ENTERTAINMENT;
                            para[1] = Product.getJinbiUrl();
                            confirmHtmlDialogCallback(true, para);
                        }
                    }
                    break;
                case 32:
                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips2[1];
                        String lottoHesitant = UedApp.getInstance().getKeyAfterLogin("html5" + OpenproductData.PRODUCT_SHISHICAI);
                        if (!PreferencesUtils.getBoolean(lottoHesitant, false)) {
                            PreferencesUtils.putBoolean(lottoHesitant, true);
                            ConfirmBuilder lottoBuilder = new ConfirmBuilder();
                            ConfirmBuilderParam lottoParam = lottoBuilder.initConfirmParam(getFragmentManager());
                            lottoParam.setInfoColor(color);
                            lottoBuilder.showNormalConfirmNoTitle(callBackInterface, ResourcesUtils.getString(R.string.HomeActivity_T18), ResourcesUtils.getString(R.string.HomeActivity_T6), ResourcesUtils.getString(R.string.HomeActivity_T7), TYPE_CALLBACK_APP_HTML5, new String[]{OpenproductData.PRODUCT_SHISHICAI, Product.getLottoUrl()});
                        } else {
                            String[] para = new String[2];
                            para[0] = OpenproductData.PRODUCT_SHISHICAI;
                            para[1] = Product.getLottoUrl();
                            confirmHtmlDialogCallback(true, para);
                        }
                    }
                    break;
                case 33:
                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips2[2];
                        ConfirmBuilder confirmBuilderPtTiger = new ConfirmBuilder();
                        ConfirmBuilderParam paramPtTiger = confirmBuilderPtTiger.initConfirmParam(getFragmentManager());
                        paramPtTiger.setInfoColor(color);
                        remark = ResourcesUtils.getString(R.string.app_pt_tiger_notice);
                        // ptTigerMenu rides along as param and comes back to the three-argument
                        // confirmAppDialogCallback, which opens the app from its four entries.
                        confirmBuilderPtTiger.showNormalConfirmWithTitle(callBackInterface, remark, ResourcesUtils.getString(R.string.HomeActivity_T17), ResourcesUtils.getString(R.string.HomeActivity_T6), ResourcesUtils.getString(R.string.HomeActivity_T7), TYPE_CALLBACK_APP_PT_TIGER, ptTigerMenu);
                    }
                    break;
                // Ids with no case, such as 15, clear the title and do nothing else.
                default:
                    currentMenuTip = "";
                    break;
            }
        }
    }

    /**
     * Single router for every confirm dialog on this screen: the callbackType given at creation
     * picks the handler. Handlers that read param expect the array passed to the matching show…
     * call, and unknown types are ignored.
     */
    ConfirmFragment.IConfirmDialog callBackInterface = new ConfirmFragment.IConfirmDialog() {
        @Override
        public void confirm(boolean isConfirm, int callbackType, String[] param) {
            switch (callbackType) {
                case TYPE_CALLBACK_ANNOUNCEMENT:
                    confirmAnnouncementCallback(isConfirm, param);
                    break;
                case TYPE_CALLBACK_LOGOUT:
                    confirmLogout(isConfirm, param);
                    break;
                case TYPE_CALLBACK_APP_AG:
                    confirmAppDialogCallback(isConfirm, param);
                    break;
                case TYPE_CALLBACK_APP_HAPPY:
                    confirmHappyDialogCallback(isConfirm, param);
                    break;
                case TYPE_CALLBACK_APP_HTML5:
                    confirmHtmlDialogCallback(isConfirm, param);
                    break;
                case TYPE_CALLBACK_APP_PT_TIGER:
                    confirmAppDialogCallback(isConfirm, param, ResourcesUtils.getString(R.string.HomeActivity_T11));
                    break;
                case TYPE_CALLBACK_APP_SPORT:
                    confirmSportDialogCallback(isConfirm, param);
                    break;
            }
        }

    };

    /**
     * Returns whether the caller may continue; for a guest it shows a toast and opens the login
     * screen, and gotoLogin adds a second toast.
     */
    public boolean gotoLoginIfNotLogin() {
        // Missing user info counts as logged out.
        boolean hasLogin = UedApp.getInstance().userInfo == null ? false : UedApp.getInstance().userInfo.hasLogin;
        if (!hasLogin) {
            Toast.makeText(this, ResourcesUtils.getString(R.string.HomeActivity_T16), Toast.LENGTH_SHORT).show();
            gotoLogin();
        }
        return hasLogin;
    }

    /**
     * Shows its own toast through the application context, then opens the login screen.
     */
    public void gotoLogin() {
        Context context = getApplicationContext();
        Toast.makeText(context, ResourcesUtils.getString(R.string.HomeActivity_T15), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity_.class);
        startActivity(intent);
    }

    /**
     * Pager adapter whose pages are the ImageViews themselves; addAll replaces the whole list.
     */
    class PicPagerAdapter extends PagerAdapter {
        public PicPagerAdapter(List<ImageView> picViewArray) {
            this.picViewArray = picViewArray;
        }

        List<ImageView> picViewArray;

        @Override
        public int getCount() {
            return picViewArray.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(picViewArray.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the ImageView itself, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(picViewArray.get(position));
            return picViewArray.get(position);
        }

        /**
         * Replaces the list rather than appending to it, then asks the pager to refresh.
         */
        public void addAll(List<ImageView> list) {
            picViewArray = list;
            notifyDataSetChanged();
        }
    }

    /**
     * One automatic banner turn; it clears userTouch so the scroll uses the fixed duration, then
     * reposts itself to keep the loop going until removeCallbacks stops it.
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            userTouch = false;
            curPage++;
            // Wraps to the first page: with 3 banners, curPage 2 becomes 3 % 3 = 0.
            curPage = curPage % picViewArr.length;
            picViewPager.setCurrentItem(curPage);
            // Reposts the shared runnable field, so the removeCallbacks calls in onPause and
            // onTouch find this same object.
            handler.postDelayed(runnable, DELAY);
        }
    }


    /**
     * ViewPager calls startScroll with a duration it computes itself; this subclass keeps that
     * duration while userTouch is true and replaces it with mDuration otherwise, so automatic
     * turns always take SCROLL_SPEED ms.
     */
    class FixedSpeedScroller extends Scroller {

        /**
         * Starts at SCROLL_SPEED (600 ms); setmDuration can change it.
         */
        private int mDuration = SCROLL_SPEED;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * userTouch stays true from a touch until the next MyRunnable run, so flings after a touch
         * keep the pager's own timing.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            if (userTouch) {
                super.startScroll(startX, startY, dx, dy, duration);
            } else {
                super.startScroll(startX, startY, dx, dy, mDuration);
            }
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }

    /**
     * The back key is fully handled by mDoubleClickExitHelper, and its result is returned; other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
