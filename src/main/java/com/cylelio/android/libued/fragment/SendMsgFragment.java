/*
 * Compose screen for sending a message. AndroidAnnotations injects the spinner, two text fields
 * and the submit button, and afterViews fills the spinner from a string array and wires the
 * listeners. An edit in either field toggles the submit button through checkBtnState. Submitting
 * builds a SendMessageData from the spinner-mapped type and both texts and sends it through the
 * shared HTTPClient. When the send command's result reaches httpEventHandler, the form is reset
 * and a success message is shown.
 */
package com.cylelio.android.libued.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.R;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.data.BaseData;
import com.cylelio.android.libued.data.SendMessageData;
import com.cylelio.android.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 写信
 * 
 */
@EFragment(resName = "msg_write_msg")
public class SendMsgFragment extends BaseFragmenet
{

	@ViewById(resName = "question_spinner")
	Spinner questionSpinner;

	@ViewById(resName = "question_title")
	EditText questionTitle;

	@ViewById(resName = "question_content")
	EditText questionContent;

	@ViewById(resName = "submit_btn")
	Button subBtn;
	private ArrayAdapter<String> questionTypeAdapter;

	public SendMsgFragment()
	{
		// Only the send-message command is listed, and httpEventHandler acts on that command
		// alone.
		interestEventList = new int[] { HTTPConstant.CMD_SENDMESSAGE };
	}

	@AfterViews
	void afterViews()
	{
		// Each spinner row is inflated from no_pic_choose_item with its text in the choose_item
		// TextView, and the drop-down rows use a separate layout.
		questionTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.no_pic_choose_item, R.id.choose_item);
		questionTypeAdapter.setDropDownViewResource(R.layout.no_pic_drop_item);

		String[] questionTypes = ResourcesUtils.getStringArray(R.array.question_type);
		questionTypeAdapter.addAll(questionTypes);
		questionSpinner.setAdapter(questionTypeAdapter);

		// One watcher serves both fields, so an edit in either one re-checks both. Until the first
		// edit, the button keeps the enabled state the layout gives it.
		Watcher watcher = new Watcher();
		questionTitle.addTextChangedListener(watcher);
		questionContent.addTextChangedListener(watcher);

		subBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SendMessageData data = new SendMessageData();
				data.msgtype = getType();
				data.subject = questionTitle.getText().toString();
				data.message = questionContent.getText().toString();
				HTTPClient.getClient().request(data);
				showStatus(ResourcesUtils.getString(R.string.moneyMgr_T35), false);
			}
		});

		questionContent.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the Go action submits. Returning false leaves the event unconsumed, so the
				// editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					subBtn.performClick();
				}
				return false;
			}
		});

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData)
	{
		if (cmdID == HTTPConstant.CMD_SENDMESSAGE) {
			// The form is cleared before the success message, so the fields are ready for the next
			// message.
			afterChangeView();
			showSuccess(ResourcesUtils.getString(R.string.moneyMgr_T36), true);
		}
	}

	@Override
	public void afterChangeView()
	{
		// This guards calls made before the views have been injected.
		if (questionTitle != null && questionContent != null && questionSpinner != null) {
			questionTitle.setText("");
			questionContent.setText("");
			// Selection 0 maps to type 1 in getType.
			questionSpinner.setSelection(0);
		}
	}

	void checkBtnState()
	{
		// Whitespace-only text counts as filled. The button is enabled only when both fields are
		// non-empty.
		if (questionTitle.getText().toString().equals("") || questionContent.getText().toString().equals("")) {
			subBtn.setEnabled(false);
		} else {
			subBtn.setEnabled(true);
		}
	}

	private class Watcher implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			checkBtnState();
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}

	}

	private int getType()
	{
		// Example: position 0 sends type 1, position 3 sends type 4 and position 4 sends 100.
		int position = questionSpinner.getSelectedItemPosition();
		// 第5项对应类型100，其余为位置加1
		if (position == 4) {
			position = 100;
		} else
			position++;
		Log.d("getType -------     ", position + "");
		return position;
	}

}
