/*
 * Shows one bet log record as up to seven title and value rows. The record arrives as the "data"
 * extra, and the screen closes when it is missing. afterView runs initColor, initUI, showUI and
 * setValue in that order. showUI picks a row count per product and shows that many rows. setValue
 * then fills those rows from the product's title array and the record's key-value pairs, coloring
 * money values by sign.
 */
package com.cylelio.android.libued.activity;

import android.view.View;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.business.betlog.BetKeyValuePair;
import com.cylelio.android.libued.business.betlog.BetLogItem;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(resName = "activity_bet_log_detail")
public class BetLogDetailActivity extends BaseActivity {

    @Extra("data")
    BetLogItem data;

    @StringArrayRes(resName = "betlog_detail_title_happy")
    String[] happyTitle;

    @StringArrayRes(resName = "betlog_detail_title_sport")
    String[] sportTitle;

    @StringArrayRes(resName = "betlog_detail_title_jinbi")
    String[] jinbiTitle;

    @StringArrayRes(resName = "betlog_detail_title_gd")
    String[] gdTitle;

    @StringArrayRes(resName = "betlog_detail_title_pt")
    String[] ptTitle;

    @StringArrayRes(resName = "betlog_detail_title_pt_egame")
    String[] ptEGameTitle;

    @StringArrayRes(resName = "betlog_detail_title_ag_egame")
    String[] agGameTitle;

    @ViewById(resName = "last_message")
    TextView lastMessage;

    @ViewById(resName = "next_message")
    TextView nextMessage;

    /**
     * Seven row containers from initUI; row i shows title i and pair i.
     */
    View[] layoutViews;

    int currentIndex = 0;

    int greenColor;

    int grayColor;

    int blackColor;

    int redColor;
    
    /**
     * Visible row count set by showUI and read by setValue; products without a case in showUI
     * leave it at 0, so no rows are shown and none are filled.
     */
    int length = 0;

    @AfterViews
    void afterView() {
        // Finishing and returning here keeps every later step from seeing a null record.
        if (data == null) {
            finish();
            return;
        }
    	String myTitle = ResourcesUtils.getString(R.string.betlog_detail_title, BetLogItem.getProductName((data.getProductId())));
        setTitle(myTitle);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        // Colors must be loaded before setValue uses them, and showUI must set length before
        // setValue loops over it.
        this.initColor();
        this.initUI();
        this.showUI(data.getProductId());
        this.setValue(data);
    }

    /**
     * Maps a product id to its title array and returns null for ids with no case; the array must
     * hold at least length entries.
     */
    String[] getSubTitle(int productid) {
        String[] result = null;
        switch (productid) {
        case BetLogItem.ID_HAPPY:
            result = this.happyTitle;
            break;
        case BetLogItem.ID_SPORT:
            result = this.sportTitle;
            break;
        case BetLogItem.ID_GINBI:
            result = this.jinbiTitle;
            break;
        case BetLogItem.ID_GD:
            result = this.gdTitle;
            break;
        case BetLogItem.ID_PT:
            result = this.ptTitle;
            break;
        case BetLogItem.ID_PT_EGAME:
            result = this.ptEGameTitle;
            break;
        case BetLogItem.ID_AG_EGAME:
            result = this.agGameTitle;
            break;
        }
        return result;
    }

    void initColor() {
        this.greenColor = this.getResources().getColor(R.color.theme_color_green1);
        this.grayColor = this.getResources().getColor(R.color.theme_color_text_hint);
        this.blackColor = this.getResources().getColor(R.color.confirm_color_2);
        this.redColor = this.getResources().getColor(R.color.theme_color_red_1);
    }

    void setValue(BetLogItem data) {
        int productId = data.getProductId();
        // The list must hold at least length pairs; each pair's name is the shown text and its
        // code is the data type.
        List<BetKeyValuePair> list = data.getDataList();

        String[] subTitle = getSubTitle(productId);

        for (int i = 0; i < length; i++) {
        	
            BetKeyValuePair pair = list.get(i);
           
            TextView title = (TextView) layoutViews[i].findViewById(R.id.betlog_detail_title);
            TextView value = (TextView) layoutViews[i].findViewById(R.id.betlog_detail_value);
            title.setText(subTitle[i]);
            value.setText(pair.getName());
            moneyText(value, pair.getName(), pair.getCode());
        }

    }

    /**
     * Only money values are recolored: the text is parsed as a float, below zero becomes red, zero
     * or above becomes green, so "-5.5" is red and "0" is green. Money text that is not a number
     * throws NumberFormatException.
     */
    void moneyText(TextView txt, String value, String valueType) {
        if (valueType.equals(BetLogItem.DATA_TYPE_MONEY)) {
            if (Float.parseFloat(value) < 0) {
                txt.setTextColor(this.redColor);
            } else {
                txt.setTextColor(this.greenColor);
            }
        }
    }

    @Click(resName = "last_message")
    void clickLastMessage() {

    }

    @Click(resName = "next_message")
    void clickNextMessage() {

    }

    private void initUI() {
        this.layoutViews = new View[7];
        this.layoutViews[0] = this.findViewById(R.id.betlog_detail_layout_1);
        this.layoutViews[1] = this.findViewById(R.id.betlog_detail_layout_2);
        this.layoutViews[2] = this.findViewById(R.id.betlog_detail_layout_3);
        this.layoutViews[3] = this.findViewById(R.id.betlog_detail_layout_4);
        this.layoutViews[4] = this.findViewById(R.id.betlog_detail_layout_5);
        this.layoutViews[5] = this.findViewById(R.id.betlog_detail_layout_6);
        this.layoutViews[6] = this.findViewById(R.id.betlog_detail_layout_7);
    }

    /**
     * length is reset first so a product with no case gives 0; every row is hidden, then the first
     * length rows are shown, so ID_GINBI leaves rows 0 to 3 visible and rows 4 to 6 gone.
     */
    private void showUI(int productid) {

    	length = 0;
        switch (productid) {
        case BetLogItem.ID_HAPPY:// happyy
            length = 7;
            break;
        case BetLogItem.ID_SPORT:// sport
            length = 7;
            break;
        case BetLogItem.ID_GINBI:// jinbi
            length = 4;
            break;
        case BetLogItem.ID_GD:// gd
            length = 4;
            break;
        case BetLogItem.ID_AG_EGAME:// ag
            length = 4;
            break;
        }
        for (View view : this.layoutViews) {
            view.setVisibility(View.GONE);
        }
        for (int i = 0; i < length; i++) {
            this.layoutViews[i].setVisibility(View.VISIBLE);
        }

    }
}
