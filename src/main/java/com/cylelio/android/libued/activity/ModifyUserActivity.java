/*
 * Edits a user's surname, given name, sex and birth date and sends them to the server as a
 * ModifyUserData request. Three chained spinners pick the date: a real year enables month, a real
 * month fills and enables day with that month's day count, and the first entry of each is a
 * placeholder prompt. On submit, validateData checks the names and the date and marks the error
 * areas, and only a passing form is sent. A CMD_MODIFY_USERINFO response packs the chosen values
 * into a result intent and finishes the page; an error event for that command is shown instead.
 */
package com.cylelio.android.libued.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.ModifyUserData;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 个人信息修改页面
 */
@EActivity(resName = "activity_modify_user")
public class ModifyUserActivity extends BaseActivity {

    @ViewById(resName = "modify_user_lastname")
    EditText lastNameEdtTxt;
    @ViewById(resName = "modify_user_firstname")
    EditText firstNameEdtTxt;

    @ViewById(resName = "modify_user_sex")
    RadioGroup sexGroup;

    @ViewById(resName = "modify_user_year")
    Spinner yearSpin;
    @ViewById(resName = "modify_user_month")
    Spinner monthSpin;
    @ViewById(resName = "modify_user_day")
    Spinner daySpin;

    @ViewById(resName = "modify_user_error_1")
    TextView error1;
    @ViewById(resName = "modify_user_error_2")
    TextView error2;


    @Extra("birth")
    String birth;

    @Extra("realname")
    String realname;

    @Extra("sex")
    String sex;

    @Extra("TASK_TYPE")
    int taskType;

    /**
     * Runs once the views are injected, so initSpinner can reach the spinners.
     */
    @AfterViews
    void afterViews() {

        //绑定的兴趣事件
        interestEventList = new int[]{
                HTTPConstant.CMD_MODIFY_USERINFO
        };

        setTitle(R.string.modify_userinfo_title);
        useBackButtonAsLeftView();

        useHomeButtonAsRightView();

        //初始化年月日下拉框
        initSpinner();

    }


    //年下拉框适配器
    private ArrayAdapter yearArrayAdapter;
    private int[] radioIdArray = new int[]{R.id.modify_user_sex_1, R.id.modify_user_sex_1};
    /**
     * These placeholder prompts become item 0 of each spinner, and the validate methods reject
     * them as "not chosen".
     */
    String YEAR_CHAR = ResourcesUtils.getString(R.string.modifyUser_T1);
    String MONTH_CHAR = ResourcesUtils.getString(R.string.modifyUser_T2);
    String DAY_CHAR = ResourcesUtils.getString(R.string.modifyUser_T3);

    //月下拉框适配器
    private ArrayAdapter monthArrayAdapter;
    //日下拉框适配器
    private ArrayAdapter dayArrayAdapter;

    /**
     * years holds the placeholder plus 80 years and months the placeholder plus 12 months. days is
     * rebuilt by initDayData for each chosen month.
     */
    private Object[] years = new String[81];
    private Object[] months = new String[13];
    private Object[] days = null;

    /**
     * 初始化年月日下拉框
     */
    void initSpinner() {

        // The arrays must be filled before addAll copies them into the adapters below.
        initYearData();
        initMonthData();
        yearArrayAdapter = new ArrayAdapter<String>(this, R.layout.no_pic_choose_item, R.id.choose_item);
        //设置下拉列表
        yearArrayAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        yearSpin.setAdapter(yearArrayAdapter);
        yearSpin.setOnItemSelectedListener(new YearSelectedListener());
        //添加数据
        yearArrayAdapter.addAll(Arrays.asList(years));
        // Starting on the placeholder keeps month, and so day, locked until a real year is picked.
        yearSpin.setSelection(0);


        monthArrayAdapter = new ArrayAdapter<String>(this, R.layout.no_pic_choose_item, R.id.choose_item);
        monthArrayAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        monthSpin.setAdapter(monthArrayAdapter);
        monthArrayAdapter.addAll(Arrays.asList(months));
        monthSpin.setOnItemSelectedListener(new MonthSelectedListener());
        monthSpin.setEnabled(false);

        dayArrayAdapter = new ArrayAdapter<String>(this, R.layout.no_pic_choose_item, R.id.choose_item);
        dayArrayAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        daySpin.setAdapter(dayArrayAdapter);
        // The day adapter starts empty and is filled only by MonthSelectedListener.
        daySpin.setEnabled(false);
        daySpin.setOnItemSelectedListener(new DaySelectedListener());

    }


    //年下拉框选中监听
    class YearSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            //重置月下拉框

            if (position > 0) {
                // Any year change sends month back to its placeholder, so month and day must be
                // picked again for the new year. Position 0, the year placeholder, also locks
                // month.
                monthSpin.setSelection(0);
                monthSpin.setEnabled(true);
            } else {
                monthSpin.setSelection(0);
                monthSpin.setEnabled(false);
            }
            closeInputKeyboard();

        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    //月下拉框选中监听
    class MonthSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // The day list is rebuilt from the current year and month each time. For example, 2000
            // and 2 give the placeholder plus days 1 to 29.
            if (position > 0) {
                dayArrayAdapter.clear();
                initDayData();
                dayArrayAdapter.addAll(Arrays.asList(days));
                daySpin.setSelection(0);
                daySpin.setEnabled(true);
            } else {
                // Returning to the month placeholder empties and locks the day spinner, so
                // validateDay sees no selection.
                daySpin.setSelection(0);
                dayArrayAdapter.clear();
                daySpin.setEnabled(false);
            }
            closeInputKeyboard();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    class DaySelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            closeInputKeyboard();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * 姓名验证
     */
    boolean validateUsername() {

        boolean lastname;
        boolean firstname;

        lastname = false;
        firstname = false;

        // Each name part passes only at 1 or 2 characters: "" fails, and so do 3 or more.
        if (!"".equals(lastNameEdtTxt.getText().toString()) && lastNameEdtTxt.getText().toString().length() > 0 && lastNameEdtTxt.getText().toString().length() < 3) {
            lastname = true;
        }

        if (!"".equals(firstNameEdtTxt.getText().toString()) && firstNameEdtTxt.getText().toString().length() > 0 && firstNameEdtTxt.getText().toString().length() < 3) {
            firstname = true;
        }

        if (lastname && firstname) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Both the name check and the date check always run, so each submit refreshes both error
     * areas. error1 always shows the same hint, coloured error_tip when invalid and remark_tip
     * when valid. error2 appears when any date part is missing.
     */
    boolean validateData() {
        boolean result = false;

        boolean resultUser = false;
        boolean resultDate = false;

        if (!validateUsername()) {
            error1.setText(ResourcesUtils.getString(R.string.ModifyUserActivity_T1));
            int fontColor = getResources().getColor(R.color.error_tip);
            error1.setTextColor(fontColor);

        } else {
            error1.setText(ResourcesUtils.getString(R.string.ModifyUserActivity_T1));
            int fontColor = getResources().getColor(R.color.remark_tip);
            error1.setTextColor(fontColor);
            resultUser = true;
        }

        if (!validateYear() || !validateMonth() || !validateDay()) {
            error2.setVisibility(View.VISIBLE);
        } else {
            error2.setVisibility(View.INVISIBLE);
            resultDate = true;
        }

        if (resultUser && resultDate) {
            result = true;
        }
        return result;

    }


    /**
     * 提交修改信息
     */
    @Click(resName = "modify_user_submit")
    void modifySubmit() {

        if (validateData()) {
            //发送提交性别、现实姓名、出生日期的请求
            ModifyUserData data = new ModifyUserData();
            // The gender code is "1" when the checked button's text equals the
            // activity_modify_user_T5 string, otherwise "2".
            String sex = "2";

            RadioButton checkedRdoBtn = (RadioButton) findViewById(sexGroup.getCheckedRadioButtonId());

            if (ResourcesUtils.getString(R.string.activity_modify_user_T5).equals(checkedRdoBtn.getText())) {
                sex = "1";
            }

            data.setFirstname(firstNameEdtTxt.getText().toString());
            data.setLastname(lastNameEdtTxt.getText().toString());
            data.setGender(sex);
            // Items are plain numbers without padding, so March 7, 1990 is sent as "1990-3-7".
            String date = yearSpin.getSelectedItem().toString() + "-" + monthSpin.getSelectedItem().toString() + "-" + daySpin.getSelectedItem().toString();
            data.setBirthday(date);


            // The outcome comes back through httpEventHandler on success or errorEventHandler on
            // failure.
            HTTPClient.getClient().request(data);
        }
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        if (cmdID == HTTPConstant.CMD_MODIFY_USERINFO) {
            //成功后，处理内容如下
            //返回到profile界面，同时保存一组数据
            Intent intent = new Intent(this, PersonalCenterActivity_.class);
            // Result values are read again from the widgets, not from the sent data. realname
            // joins surname and given name with no separator, and taskType is used both as an
            // extra and as the result code.
            String date = yearSpin.getSelectedItem().toString() + "-" + monthSpin.getSelectedItem().toString() + "-" + daySpin.getSelectedItem().toString();
            intent.putExtra("sex", ((RadioButton) findViewById(sexGroup.getCheckedRadioButtonId())).getText());
            intent.putExtra("birth", date);
            intent.putExtra("realname", lastNameEdtTxt.getText().toString() + firstNameEdtTxt.getText().toString());
            intent.putExtra(BaseModifyActivity.TASK_TYPE, taskType);

            this.setResult(taskType, intent);
            this.finish();
        }
    }

    @Override
    public void errorEventHandler(ErrorEvent event) {
        if (event.cmdID == HTTPConstant.CMD_MODIFY_USERINFO) {
            this.showError(event.getErrMsg(), true);
        }
    }

    /**
     * 验证年份
     *
     * @return true  填写正确
     */
    boolean validateYear() {

        String yearStr = null;

        // An empty or unbound spinner gives a null item and counts as not filled.
        if (yearSpin != null && yearSpin.getSelectedItem() != null) {
            yearStr = yearSpin.getSelectedItem().toString();
        }

        if (yearStr == null || "".equals(yearStr) || YEAR_CHAR.equals(yearStr)) {
            return false;
        }
        return true;

    }

    /**
     * 验证月份
     */
    boolean validateMonth() {
        String monthStr = null;

        if (monthSpin != null && monthSpin.getSelectedItem() != null) {
            monthStr = monthSpin.getSelectedItem().toString();
        }


        if (monthStr == null || "".equals(monthStr) || MONTH_CHAR.equals(monthStr)) {
            return false;
        }
        return true;
    }

    /**
     * 验证日期
     */
    boolean validateDay() {
        String dayStr = null;


        if (daySpin != null && daySpin.getSelectedItem() != null) {
            dayStr = daySpin.getSelectedItem().toString();
        }


        if (dayStr == null || "".equals(dayStr) || DAY_CHAR.equals(dayStr)) {
            return false;
        }
        return true;

    }


    void initYearData() {

        years[0] = YEAR_CHAR;

        for (int i = 1; i < years.length; i++) {
            // Index i holds year 2001 - i, newest first: 1 gives 2000 and 80 gives 1921.
            years[i] = (2001 - i) + "";
        }
    }

    void initMonthData() {

        months[0] = MONTH_CHAR;

        for (int i = 1; i < months.length; i++) {
            months[i] = i + "";
        }
    }

    void initDayData() {

        // MonthSelectedListener calls this only for a real month, which can only be chosen after a
        // real year, so both items parse as integers.
        if (yearSpin.getSelectedItem() != null && monthSpin.getSelectedItem() != null) {
            String yearStr = yearSpin.getSelectedItem().toString();
            String monthStr = monthSpin.getSelectedItem().toString();

            int yearInt = Integer.parseInt(yearStr);
            int monthInt = Integer.parseInt(monthStr);

            // 数组长度含首项占位提示
            //大月总天数
            final int LONG_MONTH_COUNT = 32;
            //小月总天数
            final int SHORT_MONTH_COUNT = LONG_MONTH_COUNT - 1;

            // Each length counts slot 0 for the placeholder. Long months get 32 (31 days) and
            // short months 31 (30 days). February gets 30 (29 days) in a leap year and otherwise
            // 29 (28 days). For example, 2000 and 1996 are leap years and 1999 is not.
            if (monthInt == 2) {
                //闰年
                if ((yearInt % 4 == 0 && yearInt % 100 != 0) || yearInt % 400 == 0) {
                    days = new String[LONG_MONTH_COUNT - 2];
                } else {
                    days = new String[SHORT_MONTH_COUNT - 2];
                }


            } else if (monthInt == 1 || monthInt == 3 || monthInt == 5 || monthInt == 7 || monthInt == 8 || monthInt == 10 || monthInt == 12) {
                //大月
                days = new String[LONG_MONTH_COUNT];

            } else {
                //小月

                days = new String[SHORT_MONTH_COUNT];
            }

            for (int i = 1; i < days.length; i++) {
                days[i] = i + "";
            }

            // Slot 0 is filled after the loop, which starts at 1, so the placeholder stays first.
            days[0] = DAY_CHAR;
        }
    }


    public void closeInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard. It runs after every spinner selection.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }

}
