/*
 * Shows one help page chosen by a HelpType passed in the intent extras. Each constant names the
 * layout to inflate, and initUI dispatches on the same constant. The Help types load a bundled
 * HTML file into a WebView. The deposit and open-bank types wire a submit button: a logged-out
 * user goes to LoginActivity_, and a logged-in one goes to ContentActivity_ with type_choose 0.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;

public class HelpDetailActivity extends BaseActivity {
    /**
     * Extra key under which callers must put a HelpType. Enums are Serializable, so the value can
     * be stored in the intent and read back with get.
     */
    public static final String HelpTypeParamName = "helpTypeParamName";

    private HelpType helpType;

    /**
     * Each constant carries the layout resource inflated for it, and that layout must contain the
     * view its init method looks up.
     */
    public enum HelpType {
        DespositeWithDrawal_1(R.layout.help_detail_1)
        , DespositeWithDrawal_2(R.layout.help_detail_2)
        , OpenBank_1(R.layout.help_detail_3)
        , OpenBank_2(R.layout.help_detail_4)
        , Help_1(R.layout.help_detail_21)
        , Help_2(R.layout.help_detail_22)
        , Help_3(R.layout.help_detail_23)
        , Help_4(R.layout.help_detail_24)
        , Help_5(R.layout.help_detail_25)
        , Help_6(R.layout.help_detail_26)
        ;

        private int layoutid;

        HelpType(int layoutid) {
            this.layoutid = layoutid;
        }

        public int getLayoutid() {
            return layoutid;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: without extras getExtras returns null, and a missing key leaves
        // helpType null so getLayoutid fails.
        helpType = (HelpType) getIntent().getExtras().get(HelpTypeParamName);
        // The layout must be set before the top bar and initUI, since they look up views in it.
        setContentView(helpType.getLayoutid());
        setTitle(R.string.help_title);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        initUI();
    }

    private void initUI() {
        // Every constant has its own case. A constant without one would show its layout with
        // nothing wired up.
        switch (helpType) {
            case DespositeWithDrawal_1:
                initDespositeWithDrawal_1();
                break;
            case DespositeWithDrawal_2:
                initDespositeWithDrawal_2();
                break;
            case OpenBank_1:
                initOpenBank_1();
                break;
            case OpenBank_2:
                initOpenBank_2();
                break;
            case Help_1:
                initHelp1();
                break;
            case Help_2:
                initHelp2();
                break;
            case Help_3:
                initHelp3();
                break;
            case Help_4:
                initHelp4();
                break;
            case Help_5:
                initHelp5();
                break;
            case Help_6:
                initHelp6();
                break;
        }
    }

    public final static String ENCODING = "UTF-8";

    private void initHelp1() {
        WebView webview = (WebView) findViewById(R.id.help_help_01);
        webview.loadUrl("file:///android_asset/help1.html");
    }

    private void initHelp2() {
        WebView webview = (WebView) findViewById(R.id.help_help_02);
        webview.loadUrl("file:///android_asset/help2.html");
    }

    private void initHelp3() {
        WebView webview = (WebView) findViewById(R.id.help_help_03);
        webview.loadUrl("file:///android_asset/help3.html");
    }

    private void initHelp4() {
        WebView webview = (WebView) findViewById(R.id.help_help_04);
        webview.loadUrl("file:///android_asset/help4.html");
    }

    private void initHelp5() {
        WebView webview = (WebView) findViewById(R.id.help_help_05);
        webview.loadUrl("file:///android_asset/help5.html");
    }

    private void initHelp6() {
        WebView webview = (WebView) findViewById(R.id.help_help_06);

        webview.loadUrl("file:///android_asset/help6.html");
    }

    /**
     * Behaves the same as the deposit pages: the user logs in first if needed, otherwise
     * ContentActivity_ opens with type_choose 0.
     */
    private void initOpenBank_2() {
        View submit = findViewById(R.id.help_detail_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasLogin is read at click time, so after the user logs in and comes back, the
                // next click goes to ContentActivity_.
                if (UedApp.getInstance().userInfo.hasLogin == false) {
                    Intent intent = new Intent(HelpDetailActivity.this, LoginActivity_.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HelpDetailActivity.this, ContentActivity_.class);
                    intent.putExtra("type_choose", 0);
                    startActivity(intent);
                }
            }
        });
    }

    private void initOpenBank_1() {
        View submit = findViewById(R.id.help_detail_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UedApp.getInstance().userInfo.hasLogin == false) {
                    Intent intent = new Intent(HelpDetailActivity.this, LoginActivity_.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(HelpDetailActivity.this, ContentActivity_.class);
                    intent.putExtra("type_choose", 0);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reuses the first deposit page's wiring, so the help_detail_2 layout must also contain
     * help_detail_submit.
     */
    private void initDespositeWithDrawal_2() {
        initDespositeWithDrawal_1();
    }

    private void initDespositeWithDrawal_1() {
        View submit = findViewById(R.id.help_detail_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UedApp.getInstance().userInfo.hasLogin == false) {
                    Intent intent = new Intent(HelpDetailActivity.this, LoginActivity_.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HelpDetailActivity.this, ContentActivity_.class);
                    intent.putExtra("type_choose", 0);
                    startActivity(intent);
                }
            }
        });
    }

}
