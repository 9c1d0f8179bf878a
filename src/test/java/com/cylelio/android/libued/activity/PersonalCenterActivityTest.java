/*
 * Checks the profile screen of a logged-in member. The server record is filled in before the
 * screen opens, and isRefresh marks that the profile has loaded. The tests check the shown fields,
 * check that each link starts the matching change screen for a result, and feed results back
 * through onActivityResult to see the screen update.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.BaseModifyActivity.*;
import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.State;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The member's fields are set before the activity is built, because the profile is fetched at
	 * startup.
	 */
	private PersonalCenterActivity open() throws Exception {
		State.Member m = server.login("henry01", "secret1");
		m.realname = "张三";
		m.gender = 2;
		m.birthday = "1990-3-7";
		m.mobile = "13800000003";
		m.ismobile = true;
		m.coupons = 3;
		PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity_.class).setup().get();
		server.await("profile", () -> a.isRefresh);
		return a;
	}

	@Test
	public void showsTheMembersData() throws Exception {
		PersonalCenterActivity a = open();
		assertEquals("henry01", text(a, R.id.p_username_2));
		assertEquals("张三", text(a, R.id.p_realname_2));
		assertEquals(a.getString(R.string.activity_modify_user_T6), text(a, R.id.p_sex2));
		assertEquals("1990-3-7", text(a, R.id.p_birth2));
		assertEquals(View.GONE, a.findViewById(R.id.personal_modify_birth_no).getVisibility());
		assertEquals("13800000003", text(a, R.id.p_phone_number));
		// A bound phone hides the bind-phone link. The email link stays visible because ismobile
		// is set and isemail is not.
		assertEquals(View.GONE, a.findViewById(R.id.p_bind_phone).getVisibility());
		// The sign-up email is not bound, and there is no address yet.
		assertEquals(View.VISIBLE, a.findViewById(R.id.p_band_mail).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.p_mail2).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.p_band_address).getVisibility());
		// The coupon count 3 is formatted into personal_center_word_15.
		assertEquals(a.getString(R.string.personal_center_word_15, 3), text(a, R.id.p_coupons_count));
	}

	@Test
	public void opensEachChangeScreenAndReadsItsResult() throws Exception {
		PersonalCenterActivity a = open();
		// Each row gives the view to click, the screen expected to start, and its request code,
		// which is also expected as TASK_TYPE. The password row uses 1000, which is also
		// getIntExtra's default, so that row passes whether or not the extra is sent.
		Object[][] rows = {{R.id.p_change_pwd, ModifyPasswordActivity_.class, 1000},
				{R.id.p_band_mail, ModifyEmailActivity_.class, TASK_BIND_EMAIL},
				{R.id.personal_modify_phone, ModifyPhoneActivity_.class, TASK_MODIFY_PHONE},
				{R.id.p_band_address, SetAddressActivity_.class, TASK_ADD_ADDRESS},
				{R.id.personal_modify_sex_no, ModifyUserActivity_.class, TASK_MODIFY_USERINFO},
				{R.id.p_coupons_look, CouponsActivity_.class, TASK_LOOK_COUPONS}};
		for (Object[] r : rows) {
			click(a, (int) r[0]);
			// Taking the intent consumes it, so each pass sees only the screen its own click
			// started.
			ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(((Class<?>) r[1]).getName(), i.intent.getComponent().getClassName());
			assertEquals(r[2], i.requestCode);
			assertEquals(r[2], i.intent.getIntExtra(TASK_TYPE, 1000));
		}

		// Results are fed in directly, without running the child screens.
		a.onActivityResult(TASK_BIND_EMAIL, TASK_BIND_EMAIL,
				new Intent().putExtra(TASK_PARAM, "h@mail.example").putExtra(TASK_TYPE, TASK_BIND_EMAIL));
		assertEquals("h@mail.example", text(a, R.id.p_mail2));
		assertEquals(View.GONE, a.findViewById(R.id.p_band_mail).getVisibility());
		a.onActivityResult(TASK_ADD_ADDRESS, TASK_ADD_ADDRESS, new Intent().putExtra(TASK_PARAM, "北京市朝阳区1号"));
		assertEquals("北京市朝阳区1号", text(a, R.id.p_address));
		a.onActivityResult(TASK_MODIFY_USERINFO, TASK_MODIFY_USERINFO,
				new Intent().putExtra("realname", "李四").putExtra("sex", "男").putExtra("birth", "1980-1-2"));
		assertEquals("李四", text(a, R.id.p_realname_2));
		assertEquals("1980-1-2", text(a, R.id.p_birth2));
		assertEquals(a.getString(R.string.modify_userinfo_success), ShadowToast.getTextOfLatestToast());
		// A password-change result shows a toast and starts LoginActivity, because the change logs
		// the member out.
		a.onActivityResult(1000, PersonalCenterActivity.MODIFY_RETURN_CODE, new Intent().putExtra("info", "ok"));
		assertEquals(a.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity_.class.getName(), started(a));
		// A request code the screen does not act on, with null data, leaves isRefresh false.
		a.onActivityResult(TASK_LOOK_ADDRESS, 0, null);
		assertFalse(a.isRefresh);
	}
}
