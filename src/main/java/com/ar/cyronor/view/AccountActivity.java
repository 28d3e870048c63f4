/*
 * Hosts the account screens as fragments swapped into the content frame, starting on the register
 * fragment. The login and register labels share one click listener that replaces the frame with
 * the login or register fragment. The login fragment's button callback swaps in the forget
 * fragment. Every switch begins and commits its own transaction on the framework fragment manager
 * set up in InitView.
 */
package com.ar.cyronor.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ar.cyronor.R;
import com.ar.cyronor.fragment.ForgetFragment;
import com.ar.cyronor.fragment.LoginFragment;
import com.ar.cyronor.fragment.RegisterFragment;

public class AccountActivity extends FragmentActivity {
	private TextView login, register;
	private FrameLayout content;
	/**
	 * One LoginFragment instance is reused on every login tap, so the button callback attached in
	 * InitView stays in place; register and forget screens get a fresh instance each time.
	 */
	private LoginFragment fragment = new LoginFragment();
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		InitView();
	}

	private void InitView() {
		content = (FrameLayout) findViewById(R.id.content);
		login = (TextView) findViewById(R.id.login);
		register = (TextView) findViewById(R.id.register);
		login.setOnClickListener(listener);
		register.setOnClickListener(listener);
		// The callback must be attached before the fragment is first shown, or its button would
		// have nothing to call.
		fragment.setOnButtonClick(click);
		fragmentManager = this.getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content, new RegisterFragment());
		fragmentTransaction.commit();
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new transaction is needed per click because a committed transaction cannot be
			// committed again; an unmatched id commits an empty one.
			fragmentTransaction = fragmentManager.beginTransaction();
			switch (v.getId()) {
			case R.id.login:
				fragmentTransaction.replace(R.id.content, fragment);
				break;
			case R.id.register:
				fragmentTransaction
						.replace(R.id.content, new RegisterFragment());
				break;

			default:
				break;
			}
			fragmentTransaction.commit();

		}
	};

	LoginFragment.OnButtonClick click = new LoginFragment.OnButtonClick() {

		@Override
		public void onClick(View view) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content, new ForgetFragment());
			fragmentTransaction.commit();
		}
	};
}
