/*
 * Registration screen that checks the account, email, password and confirmation inputs when a
 * field loses focus and again on submit, showing an alert text under each failing field and a
 * check drawable beside each passing one. A valid submit builds a RegistData and passes it to
 * HTTPClient, and the registration reply is handled in httpEventHandler. afterViews must run
 * before any listener fires, because it fills alertList, which every check reads by index. When
 * another app opened the screen, success hands result values to a registered scheme action after
 * two seconds; otherwise it logs in and opens the home screen and a URL after one second.
 */
package com.cylelio.android.libued.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.RegistData;
import com.cylelio.android.libued.scheme.Scheme;
import com.cylelio.android.libued.scheme.UriHelper;
import com.cylelio.android.libued.util.ReadConfig;
import com.cylelio.android.libued.util.ResourcesUtils;
import com.cylelio.android.libued.util.SubscriberAdapter;
import com.cylelio.android.libued.util.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action3;

@EActivity(resName = "activity_sign")
public class SignActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewById(resName="edt_sign_account")
	EditText memberName;
	
	@ViewById(resName="edt_sign_mail")
	EditText mail;
	
	@ViewById(resName="edt_sign_pwd")
	EditText pwd;
	
	@ViewById(resName = "edt_sign_cfm_pwd")
	EditText cfmPwd;
	
	@ViewById(resName="btn_sign_ok")
	Button signBtn;
	
	/**
	 * Alert texts by index: 0 account, 1 email, 2 password, 3 confirmation; null until afterViews
	 * builds it.
	 */
	ArrayList<TextView> alertList;
	
	 String  tag ="SignActivity";
	 
	 /**
	  * Set in afterViews from the launching intent; picks which success path httpEventHandler
	  * takes.
	  */
	 boolean  openByOther = false;
	 
	 @Override
	public void onClick(View v) {

		// checkText runs all four checks before combining them, so every field's alert updates on
		// one tap, not just the first failure.
		if (checkText()) {

			RegistData data = new RegistData();
			data.setMenberName(memberName.getText().toString());
			data.email = mail.getText().toString();
			data.password = pwd.getText().toString();
			data.cmfpassword = cfmPwd.getText().toString();
			

			String agentid = ReadConfig.getAgent(this);
			data.setAgentid(agentid);
			// The request result comes back through httpEventHandler; the status message is shown
			// meanwhile.
			HTTPClient.getClient().request(data);
			showStatus(ResourcesUtils.getString(R.string.Signactivity_T2), true);
		}
	}

	@Override
	public void httpEventHandler(int cmdID,BaseData baseData){
		// The cast relies on CMD_REGIST being the only command listed in interestEventList.
		final	RegistData  registData = (RegistData) baseData;
        if(openByOther){
        	showSuccess(ResourcesUtils.getString(R.string.Signactivity_T3), false);
        	// The timer emits once after 2000 ms, giving the success message time to show before
        	// the screen closes.
        	Observable.timer(2000, TimeUnit.MILLISECONDS) .subscribe(new SubscriberAdapter<Long>(){
				@Override
				public void onNext(Long aLong) {
					dismiss();
					finish();
					
					Action3  action3 = null;
					// Requires an action registered in schemeMap under the scheme_regist string;
					// call is invoked on whatever is found there.
					action3 = UedApp.getInstance().schemeMap.get(
							ResourcesUtils.getString(R.string.scheme_regist));
					
					  Map<String,Object> params = new HashMap<String, Object>();
					  params.put("result", true);
					  params.put("username", registData.getMenberName());
					  // Reads the static ACCESS_TOKEN at the moment the timer fires, not when the
					  // reply arrived.
					  params.put("token", BaseData.ACCESS_TOKEN);
					  params.put("x-source", getString(R.string.app_name));
					  
					action3.call(params,null,false);
				}
        		 
        	 });
        }else{
        	  // Logs in straight away with the name and password just registered, so the user
        	  // needs no separate login.
        	  UedApp.getInstance().login(registData.getMenberName(), registData.password);	
        	  showSuccess(ResourcesUtils.getString(R.string.Signactivity_T4), false);
     		  Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {

     				@Override
     				public void onNext(Long aLong) {
     					dismiss();
     					Intent homeIntent = new Intent(SignActivity.this,HomeActivity_.class);
     					// CLEAR_TOP reuses an existing HomeActivity in the task and removes the
     					// activities above it.
     					homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     					startActivity(homeIntent);
     					// reg_url is formatted with the member name and opened with ACTION_VIEW,
     					// so an outside handler such as a browser shows it.
     					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourcesUtils.getString(R.string.reg_url,registData.getMenberName())));
	    				startActivity(intent);
     				}
     			}); 
        }
	}

	 
	
	/**
	 * Called last in afterViews, after alertList exists, since every listener indexes into it.
	 */
	void  initFocusChangeListener(){
		focusInputAccount();
		focusInputEmail();
		focusInputPw();
		focusInputPw2();
	}
	
	/**
	 * Left-bar handler used only when another app opened this screen: fires the login-ued scheme
	 * with an empty callback, then closes.
	 */
	View.OnClickListener backToSport = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Scheme.TriggerUEDbetApp("login-ued", true, new Action1<Map<String, String>>() {
		        @Override                           
		        public void call(Map<String, String> str) {
		            }  
		        });
			finish();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	void  focusInputAccount(){
		memberName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Skips the check for an empty field, so leaving an untouched field shows no
				// alert; empty input is flagged only on submit.
				if (!hasFocus && memberName.getText().length() > 0) {
					eachTextCheck(memberName, alertList.get(0),
							Validation.UserNamePattern,
							ResourcesUtils.getString(R.string.alert_2));
				}
				    Log.i(tag,"focusInputAccount"+hasFocus);
			}
		});
	}
	
   void focusInputEmail(){
	   mail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && mail.getText().length() > 0) {
					eachTextCheck(mail, alertList.get(1),
							Validation.MailPattern,
							ResourcesUtils.getString(R.string.alert_4));
				}
				Log.i(tag,"focusInputEmail" + hasFocus);
			}
		});
   }
   
   void focusInputPw(){
	   pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && pwd.getText().length() > 0) {
					// The password is checked against UserNamePattern, the same pattern as the
					// account.
					eachTextCheck(pwd, alertList.get(2),
							Validation.UserNamePattern,
							ResourcesUtils.getString(R.string.alert_5));
				}
				Log.i(tag,"focusInputPw" + hasFocus);
			}
		});
   }
   
    void focusInputPw2(){
    	cfmPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && cfmPwd.getText().length() > 0) {
					// The confirmation has no pattern of its own; it only has to equal the
					// password.
					pwEqualPw2();
				}
				Log.i(tag,"focusInputPw2" + hasFocus);
			}
		});
    }
   
	@AfterViews
	void afterViews() {
		setTitle(R.string.Signactivity_T1);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		interestEventList = new int[] {
				HTTPConstant.CMD_REGIST
		};
		// Data arriving from another app is read as URI query parameters into Scheme, which
		// supplies loginTitle for the left bar.
		if(Scheme.loginByOther(getIntent())){
			openByOther = true;
			
			 Map<String ,String> params = UriHelper.queryParameters(getIntent().getData());
			 Scheme.getParameter(params);
			 topBarLeftTextView.setVisibility(View.VISIBLE);
			 topBarLeftTextView.setText(Scheme.loginTitle);
			 topBarLeftButton.setOnClickListener(backToSport);
			 topBarLeftTextView.setOnClickListener(backToSport);
			
		}else{
			openByOther = false;
			topBarLeftTextView.setVisibility(View.GONE);
			topBarLeftButton.setOnClickListener(backPressedListener);
			topBarLeftTextView.setOnClickListener(backPressedListener);
		}
		
		alertList = new ArrayList<TextView>(4);
	
		// Looks up alert_text1 to alert_text4 by name; INVISIBLE keeps their space so the fields
		// do not shift when an alert appears.
		for (int i = 1; i <=4 ; i++) {

			int id = ResourcesUtils.getResourcesId(
					"alert_text" + i, ResourcesUtils.TYPE_ID);

			TextView tv = (TextView) findViewById(id);
			tv.setVisibility(View.INVISIBLE);
			alertList.add(tv);
		}

		signBtn.setOnClickListener(this);
		initFocusChangeListener();

	}
	/**
	 * 前後密碼確認
	 */
	boolean pwEqualPw2() {
		// Returns true only when the password is non-empty and the confirmation equals it exactly;
		// an empty password returns false with the alert hidden.
		boolean flag = false;
		Drawable drawable = ResourcesUtils.getDrawable(R.drawable.right);
		if (!pwd.getText().toString().equals("")) {
			if (!cfmPwd.getText().toString().equals(pwd.getText().toString())) {
				cfmPwd.setCompoundDrawables(null, null, null, null);
				alertList.get(3).setVisibility(View.VISIBLE);
				alertList.get(3).setText(ResourcesUtils.getString(R.string.alert_6));
			} else {
				drawable.setBounds(0, 0, 26, 26);
				cfmPwd.setCompoundDrawables(null, null, drawable, null);
				alertList.get(3).setVisibility(View.INVISIBLE);
				flag = true;
			}
		} else {
			cfmPwd.setCompoundDrawables(null, null, drawable, null);
			alertList.get(3).setVisibility(View.INVISIBLE);
		}

		return flag;
	}
	
	private Boolean checkText() {
		boolean result1 = false;
		boolean result2 = false;
		boolean result3 = false;

		result1 = eachTextCheck(memberName,
				alertList.get(0),
				Validation.UserNamePattern,
				ResourcesUtils.getString(R.string.alert_2));

		result2 = eachTextCheck(mail, alertList.get(1),
				Validation.MailPattern,
				ResourcesUtils.getString(R.string.alert_4));

		result3 = eachTextCheck(pwd, alertList.get(2),
				Validation.UserNamePattern,
				ResourcesUtils.getString(R.string.alert_5));

		boolean result4 = pwEqualPw2();

		return result1 && result2 && result3 && result4 ;

	}

	/**
	 * Pattern.matches needs the whole text to match, not a substring; only the first alertText
	 * value is used.
	 */
	private boolean eachTextCheck(EditText et, TextView tv, String pattern,
			String... alertText) {
		boolean flag = true;
		Drawable drawable = ResourcesUtils.getDrawable(R.drawable.right);
		// setCompoundDrawables draws using the drawable's own bounds, so without this 26 by 26 box
		// the check icon would not appear.
		drawable.setBounds(0, 0, 26, 26);
		String temp = et.getText().toString();
		if (!Pattern.matches(pattern, temp)) {
			et.setCompoundDrawables(null, null, null, null);
			tv.setVisibility(View.VISIBLE);
			tv.setText(alertText[0]);
			flag = false;
		} else {
			et.setCompoundDrawables(null, null, drawable, null);
			tv.setVisibility(View.INVISIBLE);
		}
		return flag;
	}

	/**
	 * Opens the generated LoginActivity_ subclass.
	 */
	@Click(resName = "login_btn")
	void gotoLogin() {

		Intent loginIntent = new Intent(this, LoginActivity_.class);
		startActivity(loginIntent);
	}
}
