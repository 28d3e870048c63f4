/*
 * Feedback form: submit checks the text length, then posts the user id and text from a background
 * thread. It shows a success toast and closes without waiting for the server's reply.
 */
package com.ar.cyronor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ar.cyronor.utils.CMessage;
import com.net.frame.utils.UtilsTools;

import java.util.HashMap;
import java.util.Map;

public class Feedback extends BaseActivity{
	private TextView button;
	private EditText content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		InitView();
	}
	
	private void InitView() {
		button = (TextView) this.findViewById(R.id.feedback_submit);
		content = (EditText) this.findViewById(R.id.feedback_content);
		
		button.setOnClickListener(listener);
		this.findViewById(R.id.back).setOnClickListener(listener);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == Feedback.this.findViewById(R.id.back)) {
				finish();
			} else if(v == button) {
				// Fewer than 5 characters is refused, e.g. a 4-character entry only shows the
				// too-short toast.
				if(content.getText().toString().length() < 5) {
					CMessage.Show(mSelfAct, "您输入的字符太少");
				} else {
					UserFeedback(content.getText().toString());
					
					// Shown right after the thread starts, before any reply arrives; the reply is
					// only printed to the log.
					CMessage.Show(mSelfAct, "提交成功");
					
					finish();
				}
			}
		}
	};
	
	/**
	 * Runs the POST on a new thread, keeping network work off the main thread; the thread can
	 * outlive the finished activity.
	 */
	private void UserFeedback(final String text) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                 Map<String, String> params = new HashMap<String, String>(); 
                 params.put("userid", App.getInstance().id); 
                 params.put("content", text); 
                 
                 String result = UtilsTools.submitPostData(UriConfig.getFeedback(), params, "UTF-8");
                 System.out.println("用户反馈---------->" + result);
            }
        }).start();
    }
}
