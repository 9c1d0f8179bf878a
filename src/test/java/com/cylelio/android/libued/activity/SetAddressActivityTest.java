/*
 * Robolectric tests for the address screen, run against the fake API server held by ServerRule. A
 * logged-in member adds an address through the district spinners, and the test checks the saved
 * value both in the server state and in the activity result. Look mode then loads the address
 * again. District lists arrive asynchronously, so spinner counts are read only after the main
 * looper has idled, and each step waits with server.await until the screen shows the expected
 * data.
 */
package com.cylelio.android.libued.activity;

import static com.cylelio.android.libued.activity.BaseModifyActivity.*;
import static com.cylelio.android.libued.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.ServerRule;
import com.cylelio.android.libued.data.DistrictData.DistricInfo;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.State;

@RunWith(RobolectricTestRunner.class)
public class SetAddressActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The task code passed as TASK_TYPE picks the screen's mode, and setup() drives the activity
	 * through create, start and resume before the test touches it.
	 */
	private SetAddressActivity open(int task) {
		return Robolectric.buildActivity(SetAddressActivity_.class, new Intent().putExtra(TASK_TYPE, task)).setup().get();
	}

	private int count(SetAddressActivity a, int id) {
		// Runs callbacks posted within 100 ms of simulated time, so adapters filled by loaded
		// district data are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((Spinner) view(a, id)).getCount();
	}

	private String area(SetAddressActivity a) {
		// The area spinner holds DistricInfo items. The method returns null while nothing is
		// selected.
		Object i = ((Spinner) view(a, R.id.address_modify_street)).getSelectedItem();
		return i == null ? null : ((DistricInfo) i).name;
	}

	@Test
	public void savesTheAddressWithItsDistrictsAndLoadsItAgain() throws Exception {
		State.Member m = server.login("nina001", "secret1");
		SetAddressActivity a = open(TASK_ADD_ADDRESS);
		// The province count is checked only once the district data has loaded.
		server.await("districts", () -> count(a, R.id.address_modify_street) > 0);
		assertEquals(3, count(a, R.id.address_modify_province));
		type(a, R.id.address_modify_username, "Nina");
		type(a, R.id.address_modify_mobile, "13800000005");
		// The save button tracks the typed fields: it is disabled with only name and mobile filled
		// and enabled once the address is typed. A fresh empty form starts enabled, as the last
		// test shows.
		assertFalse(a.findViewById(R.id.address_modify_go).isEnabled());
		type(a, R.id.address_modify_address, "建国路1号");
		assertTrue(a.findViewById(R.id.address_modify_go).isEnabled());
		click(a, R.id.address_modify_go);
		server.await("saved", a::isFinishing);
		// The saved address is the default first selections (北京市, 北京市, 朝阳区) followed by the typed
		// street text.
		assertEquals("北京市北京市朝阳区建国路1号", m.address);
		// The result code echoes the task code instead of RESULT_OK, and the result intent carries
		// the same address under TASK_PARAM.
		assertEquals(TASK_ADD_ADDRESS, shadowOf(a).getResultCode());
		assertEquals(m.address, shadowOf(a).getResultIntent().getStringExtra(TASK_PARAM));

		SetAddressActivity look = open(TASK_LOOK_ADDRESS);
		// Look mode fetches the address from the server, so the test waits for the look view to
		// match before it reads name and mobile.
		server.await("address", () -> m.address.equals(text(look, R.id.address_look_address)));
		assertEquals("Nina", text(look, R.id.address_look_username));
		assertEquals("13800000005", text(look, R.id.address_look_mobile));
		click(look, R.id.address_look_tomodify);
		// Tapping modify in look mode reveals the edit layout, which loads the same three
		// provinces.
		assertEquals(View.VISIBLE, look.findViewById(R.id.modify_address_layout2).getVisibility());
		assertEquals(3, count(look, R.id.address_modify_province));
	}

	@Test
	public void aProvinceChosenAgainShowsItsOwnAreas() throws Exception {
		server.login("nina001", "secret1");
		SetAddressActivity a = open(TASK_ADD_ADDRESS);
		server.await("districts", () -> count(a, R.id.address_modify_street) > 0);
		((Spinner) view(a, R.id.address_modify_province)).setSelection(1);
		// Position 1 is 广州市 and position 0 is 北京市. Each wait checks the area selected for that
		// province, so a list left over from the previous province would fail the wait.
		server.await("areas of 广州市", () -> "天河区".equals(area(a)));
		((Spinner) view(a, R.id.address_modify_province)).setSelection(0);
		server.await("areas of 北京市", () -> "朝阳区".equals(area(a)));
	}

	@Test
	public void savingEmptyFieldsShowsTheirErrors() throws Exception {
		server.login("nina001", "secret1");
		SetAddressActivity a = open(TASK_ADD_ADDRESS);
		// An empty form keeps save enabled, so the click runs validation: it fills the first two
		// error texts and makes the third error view visible.
		assertTrue(a.findViewById(R.id.address_modify_go).isEnabled());
		click(a, R.id.address_modify_go);
		assertEquals(a.getString(R.string.SetAddressActivity_T2), text(a, R.id.modify_address_error1));
		assertEquals(a.getString(R.string.SetAddressActivity_T3), text(a, R.id.modify_address_error2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.modify_address_error3).getVisibility());
	}
}
