/*
 * Shows the promotions that can be grabbed in a plain list, and keeps a local copy of the server
 * clock running so each row's countdown moves. Creating the view asks for the promotion list. The
 * reply sets UedApp.serverTime from its servertime and starts a once-a-second tick. A tap sends a
 * grab request for that promotion, and a grab reply reloads the list, which resets the clock and
 * restarts the tick.
 */
package com.cylelio.android.libued.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.adapter.CouponsRobAdapter;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.GrabCouponData;
import com.cylelio.android.libued.data.PromotionlistData;
import com.cylelio.android.libued.util.DatetimeUtils;
import com.cylelio.android.libued.util.ResourcesUtils;


/**
 * Coupons to grab: the promotions with their countdown on the server's clock; tapping one grabs it.
 */
public class CouponsRobFragment extends BaseFragmenet implements AdapterView.OnItemClickListener {
	private CouponsRobAdapter adapter;
	private final Handler handler = new Handler();
	/**
	 * Runs on the main thread every 1000 ms once posted: it adds one second to the shared server
	 * time and then redraws, so the adapter draws against the advanced time.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			UedApp.getInstance().serverTime += 1000;
			adapter.notifyDataSetChanged();
			handler.postDelayed(this, 1000);
		}
	};

	public CouponsRobFragment() {
		// Only these two commands matter here; httpEventHandler treats anything that is not a grab
		// reply as a promotion list.
		interestEventList = new int[] { HTTPConstant.CMD_PROMOTIONLIST, HTTPConstant.CMD_GRABCOUPON };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new CouponsRobAdapter(getActivity(), null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		HTTPClient.getClient().request(new PromotionlistData());
		return list;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the tick so it no longer touches the adapter or the shared clock once the list
		// view is gone.
		handler.removeCallbacks(tick);
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		if (cmdID == HTTPConstant.CMD_GRABCOUPON) {
			showSuccess(ResourcesUtils.getString(R.string.rob_coupons_success), true);
			HTTPClient.getClient().request(new PromotionlistData());
			return;
		}
		PromotionlistData data = (PromotionlistData) baseData;
		UedApp.getInstance().serverTime = DatetimeUtils.getDatetime(data.servertime, "yyyy-MM-dd HH:mm:ss").getTime();
		adapter.setData(data.list);
		// Removing before posting keeps a single tick chain; without it each reload would add
		// another chain, and the clock would gain several seconds per real second.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HTTPClient.getClient().request(new GrabCouponData(adapter.getItem(position).promotionid));
	}
}
