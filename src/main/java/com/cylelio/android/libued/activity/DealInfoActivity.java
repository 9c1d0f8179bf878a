/*
 * Loads the single trade-record layout, looks up its date, money, bank and state text views, and
 * reads the HistoryData.TradeInfo passed as the data extra.
 */
package com.cylelio.android.libued.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.data.HistoryData;

//交易记录
public class DealInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_info_item);

        TextView date = ((TextView) findViewById(R.id.activity_deal_info_date));
        TextView money = ((TextView) findViewById(R.id.activity_deal_info_money));
        TextView bank = ((TextView) findViewById(R.id.activity_deal_info_bank));
        TextView state = ((TextView) findViewById(R.id.activity_deal_info_state));

        // Gives null when the extra is absent, and a value that is not a TradeInfo fails the cast.
        HistoryData.TradeInfo data = (HistoryData.TradeInfo) getIntent().getSerializableExtra("data");
    }

}
