/*
 * Shows the user's address in one layout (layout1) or edits it in another (layout2), chosen by the
 * taskType extra. The edit form uses three cascading spinners for province, city and area.
 * District lists are kept in a DistrictData object shared through UedApp. A list that has not been
 * loaded is requested over HTTP, and the reply comes back through onEvent, which fills the right
 * adapter. A submit that passes validation sends ModifyAddressData. On success, the composed
 * address string is returned to the caller and the activity finishes.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.adapter.DistrictAdapter;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.DistrictData;
import com.cylelio.android.libued.data.DistrictData.DistricInfo;
import com.cylelio.android.libued.data.GetAddressData;
import com.cylelio.android.libued.data.ModifyAddressData;
import com.cylelio.android.libued.event.BaseEvent;
import com.cylelio.android.libued.event.ErrorEvent;
import com.cylelio.android.libued.event.HttpEvent;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.Validation;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_set_address")
public class SetAddressActivity extends BaseModifyActivity implements
		AdapterView.OnItemSelectedListener {
	
	/**
	 * error1Tip is shown under the username field when it is empty, error2Tip under the mobile
	 * field, and error3Tip under the address field; all three are read once, when the activity is
	 * constructed.
	 */
	private String error1Tip = ResourcesUtils.getString(R.string.SetAddressActivity_T2);
	private String error2Tip = ResourcesUtils.getString(R.string.SetAddressActivity_T3);
	private String error3Tip = ResourcesUtils.getString(R.string.SetAddressActivity_T2);

	@ViewById(resName = "address_look_username")
	TextView usernameLookTxt;
	@ViewById(resName = "address_look_mobile")
	TextView mobileLookTxt;
	@ViewById(resName = "address_look_address")
	TextView addressLookTxt;

	@ViewById(resName = "modify_address_error1")
	TextView error1Txt;
	@ViewById(resName = "modify_address_error2")
	TextView error2Txt;
	@ViewById(resName = "modify_address_error3")
	TextView error3Txt;

	@ViewById(resName = "address_modify_go")
	Button modifyGoBtn;

	@ViewById(resName = "address_modify_username")
	EditText usernameModifyEdtTxt;
	@ViewById(resName = "address_modify_mobile")
	EditText mobileModifyEdtTxt;
	@ViewById(resName = "address_modify_address")
	EditText addressModifyEdtTxt;
	@ViewById(resName = "address_modify_province")
	Spinner provinceSpn;
	@ViewById(resName = "address_modify_city")
	Spinner citySpn;
	@ViewById(resName = "address_modify_street")
	Spinner streetSpn;

	@ViewById(resName = "modify_address_layout1")
	LinearLayout layout1;
	@ViewById(resName = "modify_address_layout2")
	LinearLayout layout2;

	/**
	 * Only TASK_ADD_ADDRESS and TASK_LOOK_ADDRESS are handled in afterView; any other value hides
	 * neither layout and starts no request.
	 */
	@Extra("TASK_TYPE")
	int taskType;

	@Extra("TASK_PARAM")
	String taskParam;

	/**
	 * Starts as the object held in UedApp.getInstance().districtData; onEvent replaces it with
	 * each district reply, and requestDistrictData writes type and pid into it before sending.
	 */
	private DistrictData data;

	private DistrictAdapter provinceListAdapter;

	private DistrictAdapter cityListAdapter;

	private DistrictAdapter streetListAdapter;

	@AfterViews
	void afterView() {
		setTitle(R.string.fragment_name_2);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		if (taskType == TASK_ADD_ADDRESS) {
			layout2.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			initAreaUI();
		} else if (taskType == TASK_LOOK_ADDRESS) {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			queryAddressInfo();
		}
	}

	/**
	 * The reply arrives later in onEvent as CMD_ADDRESS_GET, which fills the three look text
	 * views.
	 */
	void queryAddressInfo() {
		GetAddressData data = new GetAddressData();
		HTTPClient.getClient().request(data);
	}

	/**
	 * Switches from viewing to editing; initAreaUI builds new adapters every time it runs.
	 */
	@Click(resName = "address_look_tomodify")
	void gotoModify() {
		layout2.setVisibility(View.VISIBLE);
		layout1.setVisibility(View.GONE);
		initAreaUI();
	}

	/**
	 * initAreaData must run first so the adapters exist before the cached province list is added
	 * or a reply arrives. Without a cache, an empty DistrictData is published to UedApp, and
	 * provinces are requested with pid 0.
	 */
	void initAreaUI() {
		initAreaData();
		if (UedApp.getInstance().districtData == null) {
			data = new DistrictData();
			UedApp.getInstance().districtData = data;
			requestDistrictData("province", 0);
		} else {
			data = UedApp.getInstance().districtData;
			setDistrictAdapter(provinceListAdapter, data.provinceList);
		}
	}

	private void setDistrictAdapter(DistrictAdapter adapter,
			ArrayList<DistricInfo> list) {
		adapter.addAll(list);
	}

	/**
	 * All three adapters start empty and share one item layout; the activity is the single
	 * selection listener for all three spinners, and onItemSelected tells them apart by comparing
	 * parent.
	 */
	void initAreaData() {
		provinceListAdapter = new DistrictAdapter(this,
				R.layout.no_pic_choose_item, R.id.choose_item,
				new ArrayList<DistricInfo>());
		provinceListAdapter
				.setDropDownViewResource(R.layout.no_pic_choose_item);
		provinceSpn.setAdapter(provinceListAdapter);
		cityListAdapter = new DistrictAdapter(this, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
		cityListAdapter
				.setDropDownViewResource(R.layout.no_pic_choose_item);
		citySpn.setAdapter(cityListAdapter);
		streetListAdapter = new DistrictAdapter(this, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
		streetListAdapter
				.setDropDownViewResource(R.layout.no_pic_choose_item);
		streetSpn.setAdapter(streetListAdapter);

		provinceSpn.setOnItemSelectedListener(this);
		citySpn.setOnItemSelectedListener(this);
		streetSpn.setOnItemSelectedListener(this);
	}

	/**
	 * type and pid travel with the request and come back on the reply object, which tells onEvent
	 * which list to fill; e.g. choosing province id 5 sends type "city" and pid 5, and the reply's
	 * cityList.get(5) fills the city adapter.
	 */
	private void requestDistrictData(String type, int pid) {
		data.type = type;
		data.pid = pid;
		HTTPClient.getClient().request(data);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	     // An empty list, handed to the adapter before a request goes out.
	     ArrayList<DistricInfo> tmplist = new ArrayList<DistricInfo>();
		if (parent == provinceSpn) {
			DistricInfo item = (DistricInfo) provinceListAdapter
					.getItem(position);
			// An entry with id -1 triggers no lookup and no request.
			if (item.id != -1) {
					
			    // cityList is keyed by province id; null means that province's cities have not
			    // been loaded yet.
			    ArrayList<DistricInfo> list = data.cityList.get(item.id);
				
				if (list == null) {
					cityListAdapter.addAll(tmplist);
					requestDistrictData("city", item.id);
				} else {
					setDistrictAdapter(cityListAdapter, list);
					// set again so the city spinner reports its first city, and the areas follow,
					// even where the selected position is the same as before
					citySpn.setAdapter(cityListAdapter);
				}
			}
		} else if (parent == citySpn) {
			DistricInfo item = (DistricInfo) cityListAdapter
					.getItem(position);
			if (item.id != -1) {
				// areaList is keyed by city id; null sends an "area" request for that city.
				ArrayList<DistricInfo>  list = data.areaList.get(item.id);
				if (list == null) {
					streetListAdapter.addAll(tmplist);
					requestDistrictData("area", item.id);
				} else {
					setDistrictAdapter(streetListAdapter, list);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * isValidate both gates the request and updates the error labels; the server's answer is
	 * handled in onEvent under CMD_ADDRESS_MODIFY.
	 */
	@Click(resName = "address_modify_go")
	void modifyGo() {
		if (isValidate()) {
			ModifyAddressData data = new ModifyAddressData();
			data.setMobile(mobileModifyEdtTxt.getText().toString());
			data.setAddress(getAddressString());
			data.setConsignee(usernameModifyEdtTxt.getText().toString());
			HTTPClient.getClient().request(data);
		}
	}

	/**
	 * The district names are joined with no separator, and an empty spinner adds ""; e.g. province
	 * "A", city "B", no area and typed text "12 Road" give "AB12 Road".
	 */
	String getAddressString() {
		DistrictData.DistricInfo provinceInfo = this.getValidDistrictBySpinner(provinceSpn);
		DistrictData.DistricInfo cityInfo = this.getValidDistrictBySpinner(citySpn);
		DistrictData.DistricInfo streetInfo = this.getValidDistrictBySpinner(streetSpn);		
     	String info = getValidDistrictName(provinceInfo) +
    			 getValidDistrictName(cityInfo) + getValidDistrictName(streetInfo);
     	return info + addressModifyEdtTxt.getText().toString() ;			
	}
	
	String getValidDistrictName(DistrictData.DistricInfo info){
		if (info != null && info.name != null){
			return info.name;
		}
		return "";
	}
	
	/**
	 * Returns null when the spinner has no selection, for example while its adapter is still
	 * empty, so getValidDistrictName can skip it.
	 */
	DistrictData.DistricInfo getValidDistrictBySpinner(Spinner spn){	
		if (spn.getSelectedItem() == null ){
			return null;		
		} else {
			return (DistricInfo) spn.getSelectedItem();
		}
	}

	/**
	 * This handler and the two after it all run the same three checks (phone format via
	 * Validation.isPhoneNumber, non-empty username, non-empty address). They only enable or
	 * disable the button and never touch the error labels.
	 */
	@TextChange(resName = "address_modify_address")
	void validateAddress() {
		boolean validateMobile = Validation.isPhoneNumber(mobileModifyEdtTxt
				.getText().toString());
		boolean validateUsername = !"".equals(usernameModifyEdtTxt.getText()
				.toString());
		boolean validateAddress = !"".equals(addressModifyEdtTxt.getText()
				.toString());
		if (validateMobile && validateUsername && validateAddress) {
			setBtnEnable(modifyGoBtn);
		} else {
			setBtnDisEnable(modifyGoBtn);
		}
	}

	@TextChange(resName = "address_modify_username")
	void validateUsername() {
		boolean validateMobile = Validation.isPhoneNumber(mobileModifyEdtTxt
				.getText().toString());
		boolean validateUsername = !"".equals(usernameModifyEdtTxt.getText()
				.toString());
		boolean validateAddress = !"".equals(addressModifyEdtTxt.getText()
				.toString());
		if (validateMobile && validateUsername && validateAddress) {
			setBtnEnable(modifyGoBtn);
		} else {
			setBtnDisEnable(modifyGoBtn);
		}
	}

	@TextChange(resName = "address_modify_mobile")
	void validateMobile() {
		boolean validateMobile = Validation.isPhoneNumber(mobileModifyEdtTxt
				.getText().toString());
		boolean validateUsername = !"".equals(usernameModifyEdtTxt.getText()
				.toString());
		boolean validateAddress = !"".equals(addressModifyEdtTxt.getText()
				.toString());
		if (validateMobile && validateUsername && validateAddress) {
			setBtnEnable(modifyGoBtn);
		} else {
			setBtnDisEnable(modifyGoBtn);
		}
	}

	/**
	 * All three labels are updated before the result is returned, so every failing field is
	 * flagged at once rather than stopping at the first.
	 */
	boolean isValidate() {
		boolean validateMobile = Validation.isPhoneNumber(mobileModifyEdtTxt
				.getText().toString());
		boolean validateUsername = !"".equals(usernameModifyEdtTxt.getText()
				.toString());
		boolean validateAddress = !"".equals(addressModifyEdtTxt.getText()
				.toString());
		if (!validateUsername) {
			error1Txt.setText(error1Tip);
			error1Txt.setVisibility(View.VISIBLE);
		} else {
			error1Txt.setVisibility(View.GONE);
		}
		if (!validateAddress) {
			error3Txt.setText(error3Tip);
			error3Txt.setVisibility(View.VISIBLE);
		} else {
			error3Txt.setVisibility(View.GONE);
		}
		if (!validateMobile) {
			error2Txt.setVisibility(View.VISIBLE);
			error2Txt.setText(error2Tip);
		} else {
			error2Txt.setVisibility(View.GONE);
		}
		return validateMobile && validateUsername && validateAddress;
	}

	/**
	 * Handles the address fetch reply, the modify success and district replies. District replies
	 * return early and never reach super.onEvent; all other HTTP events and error events fall
	 * through to it.
	 */
	@Override
	public void onEvent(BaseEvent event) {
		if (event.getType().equals("http_event")) {
			int cmdID = ((HttpEvent) event).cmdID;
			if (cmdID == HTTPConstant.CMD_ADDRESS_GET) {
				showSuccess(ResourcesUtils.getString(R.string.SetAddressActivity_T5), false);
				GetAddressData data = (GetAddressData) ((HttpEvent) event)
						.getData();
				usernameLookTxt.setText(data.getConsignee());
				mobileLookTxt.setText(data.getMobile());
				addressLookTxt.setText(data.getAddress());
			} else if (((HttpEvent) event).cmdID == HTTPConstant.CMD_ADDRESS_MODIFY) {
				// The address is rebuilt from the current spinners and text at the moment of
				// success, and TASK_ADD_ADDRESS is used as both the result code and the type
				// extra.
				Intent intent = new Intent(this, PersonalCenterActivity_.class);
				intent.putExtra(TASK_PARAM, getAddressString());
				intent.putExtra(TASK_TYPE, TASK_ADD_ADDRESS);
				setResult(TASK_ADD_ADDRESS, intent);
				finish();
			}
			if(cmdID == HTTPConstant.CMD_DISTRICT){
				// The reply object replaces the field; its type and pid identify the request it
				// answers.
				this.data = (DistrictData) ((HttpEvent) event).getData();
				if (this.data.type.equals("province")) {
					setDistrictAdapter(provinceListAdapter,
							this.data.provinceList);
				} else if (this.data.type.equals("city")) {
					setDistrictAdapter(cityListAdapter,
							this.data.cityList.get(this.data.pid));
					// Resetting the city selection to 0 makes the city spinner report a selection,
					// so the areas of its first city load next.
					citySpn.setSelection(0);
				} else if (this.data.type.equals("area")) {
					setDistrictAdapter(streetListAdapter,
							this.data.areaList.get(this.data.pid));
				}
				return;
			}
		} else if (event.getType().equals("error_event")) {
			showSuccess(((ErrorEvent) event).getErrMsg(), false);
		}
		super.onEvent(event);
	}

}
