/*
 * Shows the About screen, where back closes the screen and the first item opens Feedback.
 */
package com.ar.cyronor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Set_About extends BaseActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_about);
		InitView();
	}

	private void InitView() {
		findViewById(R.id.back).setOnClickListener(listener);
		findViewById(R.id.about_item01).setOnClickListener(listener);
		findViewById(R.id.about_item02).setOnClickListener(listener);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each view is matched by looking it up again by its id; the second item's branch is
			// empty.
			if(v == findViewById(R.id.back)){
				finish();
			}else if (v == findViewById(R.id.about_item01)) {
				Intent intent = new Intent(mSelfAct, Feedback.class);
				mSelfAct.startActivity(intent);
			}else if (v == findViewById(R.id.about_item02)) {
				
			}
		}
	};

}
