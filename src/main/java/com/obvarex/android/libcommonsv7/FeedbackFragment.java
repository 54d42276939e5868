/*
 * Collects a name, contact details and feedback text, uploads them in the background and reports
 * the outcome in a dialog. onAttach keeps the host activity, and onCreateView wires the send
 * button to onClick and prepares a plain-text share intent. submitFeedback checks the input,
 * disables the button and starts a FeedbackUploadTask, which calls back into showResult. On
 * success the dialog finishes the activity, and on failure it re-enables the button.
 */
package com.obvarex.android.libcommonsv7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass that lets the user send feedback and
 * optionally share it.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener {
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	// class properties
	Activity activity;
	/**
	 * activity and sendButton are package-private so FinishClickListener and DismissClickListener
	 * can finish the host or re-enable the button.
	 */
	Button sendButton;
	private Intent shareIntent;
	private CheckBox shareCheckBox;
	private EditText nameInput;
	private EditText contactInput;
	private EditText feedbackInput;
	private View rootView;
	private String firstArgument;
	private String secondArgument;

	public FeedbackFragment() {
		// Required empty public constructor
	}

	private void submitFeedback() {
		String name = CommonUtils.sanitize(nameInput.getText().toString());
		String contact = CommonUtils.sanitize(contactInput.getText().toString());
		String feedback = CommonUtils.sanitize(feedbackInput.getText().toString());
		String androidId = CommonUtils.getAndroidId(activity);

		// The emptiness check applies to what CommonUtils.sanitize returns, not to the raw text;
		// on empty input nothing is sent and the button stays enabled.
		if ("".equals(feedback)) {
			Toast.makeText(activity, ResourceIds.emptyFeedback, Toast.LENGTH_SHORT).show();
			feedbackInput.requestFocus();
		}
		else {
			// Disabled before the task starts so that repeated taps cannot queue a second upload.
			// The array order is the one sendFeedback reads: action, English app name, version,
			// Android ID, name, contact, feedback.
			sendButton.setEnabled(false);
			// run feedback submission task
			(new FeedbackUploadTask(this, activity)).execute(new String[] { "FEEDBACK", getString(ResourceIds.app_name_en), getString(ResourceIds.app_version), androidId, name,
							contact, feedback });

			// share or not
			if (shareCheckBox.isChecked()) {
				// Sharing starts at once and does not wait for the upload result.
				shareFeedback(feedback);
			}
		}
	}

	private void shareFeedback(String feedback) {
		String title = activity.getString(ResourceIds.share);
		// The app name is put in brackets with no space, so the feedback Nice from an app named
		// Foo is shared as [Foo]Nice.
		feedback = "[" + activity.getString(ResourceIds.app_name) + "]" + feedback;
		shareIntent.putExtra(Intent.EXTRA_TEXT, feedback);

		// start the activity
		startActivity(Intent.createChooser(shareIntent, title));
	}

	/**
	 * Takes the text from the first opening brace up to and including the first closing brace and
	 * reads its total; a body of ok {"total":1} gives 1 and the success dialog. With no brace,
	 * substring throws and total stays -1. Any other value, including the Exception text from a
	 * failed post, shows the failure dialog.
	 */
	final void showResult(String result) {
		int total = -1;
		int start = result.indexOf("{");
		int end = result.indexOf("}") + 1;
		try {
			result = result.substring(start, end);
			// got a JSON response
			JSONObject json = new JSONObject(result);
			// get the total from the JSON response
			total = (Integer) json.get("total");
		}
		catch (IndexOutOfBoundsException e1) {
			total = -1;
		}
		catch (JSONException e2) {
			total = -1;
		}

		// Both dialogs are non-cancelable, so the user must press the button, which either
		// finishes the activity or re-enables sending.
		if (total == 1) {
			new AlertDialog.Builder(activity).setTitle(getString(ResourceIds.feedback)).setMessage(ResourceIds.feedbackSuccess)
							.setCancelable(false).setPositiveButton(getString(ResourceIds.confirm), new FinishClickListener(this)).create().show();
		}
		else {
			new AlertDialog.Builder(activity).setTitle(getString(ResourceIds.feedback)).setMessage(ResourceIds.feedbackFail).setCancelable(false)
							.setPositiveButton(getString(ResourceIds.confirm), new DismissClickListener(this)).create().show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the Toasts, the dialogs and finish(); onAttach runs before onCreateView, so
		// this is set before the send button exists.
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.btnSend) {
			submitFeedback();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			firstArgument = getArguments().getString(ARG_PARAM1);
			secondArgument = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(LayoutIds.fragment_feedback, container, false);
		nameInput = ((EditText) rootView.findViewById(ViewIds.etName));
		contactInput = ((EditText) rootView.findViewById(ViewIds.etContact));
		feedbackInput = ((EditText) rootView.findViewById(ViewIds.etFeedback));
		shareCheckBox = ((CheckBox) rootView.findViewById(ViewIds.cbxShare));
		sendButton = (Button) rootView.findViewById(ViewIds.btnSend);
		sendButton.setOnClickListener(this);

		// share intent
		shareIntent = new Intent(Intent.ACTION_SEND);
		// Built once per view; shareFeedback only replaces EXTRA_TEXT on this same intent at each
		// share.
		shareIntent.setType("text/plain");

		return rootView;
	}
}
