/*
 * Shared helpers for bet-log screens. They build hour and date lists of BetKeyValuePair entries
 * for DateAdapter-backed spinners, find and select an entry in such a spinner, and cap an end time
 * at the present. The pull-to-refresh, item-selection and item-click listener methods are empty,
 * so subclasses override only what they need.
 */
package com.cylelio.android.libued.fragment.betlog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cylelio.android.libued.activity.BaseActivity;
import com.cylelio.android.libued.adapter.DateAdapter;
import com.cylelio.android.libued.business.betlog.BetKeyValuePair;
import com.cylelio.android.libued.util.DatetimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 投注记录父类
 */
public class BaseBetLogFragment extends BaseActivity implements PullToRefreshBase.OnPullEventListener,
        PullToRefreshBase.OnRefreshListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener
{

    protected final int TIME_DAYS = 30;
    /**
     * 30 * 24 * 60 * 60 is 2,592,000, which still fits in an int. Multiplying by 1000L makes the
     * result a long, which is needed because 2,592,000,000 exceeds the int maximum.
     */
    protected final long TIME_GAP = TIME_DAYS * 24 * 60 * 60 * 1000L;

    /**
     * 获取hh:mm
     * 
     * @return
     */
    protected ArrayList<BetKeyValuePair> getTimelist()
    {
        ArrayList<BetKeyValuePair> timelist = new ArrayList<BetKeyValuePair>();
        // Builds 24 entries: names "0" to "23" without padding, codes "00:00" to "23:00".
        int size = 24;
        for (int i = 0; i < size; i++) {
            String prefix = i + "";
            if (i < 10) {
                prefix = "0" + i;
            }
            BetKeyValuePair time = new BetKeyValuePair(i + "", prefix + ":00");
            timelist.add(time);
        }
        return timelist;
    }

    /**
     * 获取最近30天的日期yyyy/mm/dd
     * 
     * @return
     */
    protected ArrayList<BetKeyValuePair> getDatelist()
    {
        ArrayList<BetKeyValuePair> datelist = new ArrayList<BetKeyValuePair>();
        Calendar calendar = Calendar.getInstance();
        // The day is subtracted before it is used, so the list runs from yesterday back 30 days
        // and never includes today.
        for (int i = 1; i <= TIME_DAYS; ++i) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            BetKeyValuePair data = new BetKeyValuePair();
            // The code is zero-padded yyyy-MM-dd, while the name is built unpadded with slashes.
            // Calendar.MONTH is zero-based, hence the +1, so the ninth month's fifth day gives
            // name parts 9 and 5 but code parts 09 and 05.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            data.setCode(format.format(calendar.getTime()));
            data.setName(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/"
                    + calendar.get(Calendar.DAY_OF_MONTH));
            datelist.add(data);
        }
        return datelist;
    }

    /***
     * 获取下拉列表的位置
     * 
     * @param adapter
     * @param data
     * @return
     */
    protected int getSpinnerIndex(DateAdapter adapter, BetKeyValuePair data)
    {
        int index = -1;
        ArrayList<BetKeyValuePair> dataList = adapter.getData();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                // An entry matches on its code or its name, and the first match wins. A result of
                // -1 means no entry matched or the data list was null.
                if (dataList.get(i).getCode().equals(data.getCode()) || dataList.get(i).getName().equals(data.getName())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 开始:设定默认时间
     * 
     * @param spn
     * @param value
     */
    protected void spinnerDefaultSetting(Spinner spn, String value)
    {
        DateAdapter adapter = ((DateAdapter) spn.getAdapter());

        // Passing the value as both code and name lets it match either field. If nothing matches,
        // the spinner keeps its current selection.
        int index = getSpinnerIndex(adapter, new BetKeyValuePair(value, value));
        if (index > -1) {
            spn.setSelection(index);
        }

    }

    /**
     * 结束:最近时间
     * 
     * @param datetime
     * @return 如果datetime 小于当前时间,则返回datetime; 否则返回当前系统时间
     */
    protected String notGreatThanNow(String datetime)
    {
        long compareDatetime = DatetimeUtils.getDatetime(datetime, "yyyy-MM-dd HH:mm").getTime();
        // A time equal to or after now is replaced by now in the same minute-precision format, so
        // the result is never later than the present.
        return (compareDatetime >= System.currentTimeMillis()) ? DatetimeUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm") : datetime;
    }

    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
    {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView)
    {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }
}
