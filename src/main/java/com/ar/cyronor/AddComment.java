/*
 * Lets the user rate a store and write a comment on it, then posts both to the server. The
 * StoreBean arrives in the launching intent under "BEAN", and its uid is sent as washcarId. The
 * submit button checks that the text is not empty, then runs the POST on a background AsyncTask.
 * The result is handled on the main thread: the screen closes only when the JSON field result
 * equals "0".
 */
package com.ar.cyronor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.utils.CMessage;
import com.net.frame.utils.UtilsTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给"BEAN"传来的店铺写评论
 */
public class AddComment extends BaseActivity {
	private StoreBean bean;
	private RatingBar ratingBar;
	private EditText content;
	private TextView button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_add);
		// The store comes from the same "BEAN" extra that MerchantInfo writes. It is read only
		// later, when the request is built.
		bean = (StoreBean) getIntent().getSerializableExtra("BEAN");
		InitView();
	}

	private void InitView() {
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		content = (EditText) findViewById(R.id.comment_content);
		button = (TextView) findViewById(R.id.comment_submit);

		button.setOnClickListener(listener);
		findViewById(R.id.back).setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views are compared by identity, so this works only because findViewById returns the
			// same view instance each time.
			if (v == findViewById(R.id.back)) {
				finish();
			} else if (v == button) {
				// Only a completely empty field is rejected; text made only of spaces is
				// submitted.
				if (TextUtils.isEmpty(content.getText())) {
					CMessage.Show(mSelfAct, "请输入评论内容");
				} else {
					addComment(content.getText().toString(), ratingBar.getRating());
				}
			}
		}
	};

	/**
	 * 提交userid, washcarId, content, star; 结果"0"为成功
	 */
	private void addComment(final String text, final float star) {
		// The network call runs in doInBackground, off the main thread. The toast and finish
		// happen in onPostExecute, back on the main thread.
		new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... args) {
				Map<String, String> params = new HashMap<String, String>();
				// App.id defaults to an empty string, which is what gets sent when it was never
				// set.
				params.put("userid", App.getInstance().id);
				params.put("washcarId", bean.getUid());
				params.put("content", text);
				params.put("star", String.valueOf(star));
				// submitPostData returns an empty string on any failure or non-200 status.
				String result = UtilsTools.submitPostData(UriConfig.getAddComment(), params, "UTF-8");
				System.out.println("添加评论---------->" + result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// An empty or non-JSON result makes the JSONObject constructor throw
					// JSONException, which is caught below, so the screen stays open with no
					// message. Any result other than "0" also leaves it open silently.
					if (new JSONObject(result).getString("result").equals("0")) {
						CMessage.Show(mSelfAct, "评论成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute("");
	}
}
