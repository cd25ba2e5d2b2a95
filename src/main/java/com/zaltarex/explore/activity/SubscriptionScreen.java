/*
 * Shows the subscription offer with texts passed as intent extras, plus a forgot-password link and
 * a Subscribe button. Tapping the link sends the reset mail. Tapping Subscribe starts a purchase
 * of the subscription product through the billing helper the launcher stored on the application
 * object. The screen closes only when that purchase succeeds.
 */
package com.zaltarex.explore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltarex.explore.AppDelegate;
import com.zaltarex.explore.R;
import com.zaltarex.explore.billing.IabHelper;
import com.zaltarex.explore.billing.IabResult;
import com.zaltarex.explore.billing.Purchase;
import com.zaltarex.explore.util.Utility;

/**
 * Offers the subscription with the publisher's texts. Texts that are not given stay hidden.
 */
public class SubscriptionScreen extends Activity implements View.OnClickListener {

	/**
	 * The store product id that is passed to the purchase flow.
	 */
	private static final String SUBSCRIPTION_SKU = "subscription";
	private String forgotPasswordUrl;
	private TextView forgotPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_screen);
		showText(R.id.subscriptionText1, "SubscriptionText1");
		showText(R.id.subscriptionText2, "SubscriptionText2");
		showText(R.id.loginText1, "LoginText1");
		showText(R.id.loginText2, "LoginText2");
		showText(R.id.userName, "UserName");
		showText(R.id.password, "Password");

		forgotPasswordUrl = extra("ForgotPasswordUrl");
		forgotPassword = (TextView) findViewById(R.id.forgotPassword);
		Utility.forgotPasswordVisibilityFunction(forgotPassword, forgotPasswordUrl);
		forgotPassword.setOnClickListener(this);
		findViewById(R.id.btnSubscribe).setOnClickListener(this);
	}

	/**
	 * A missing extra becomes "", so the Utility helpers never receive null from here.
	 */
	private String extra(String name) {
		String value = getIntent().getStringExtra(name);
		return value == null ? "" : value;
	}

	private void showText(int viewId, String extraName) {
		String text = extra(extraName);
		Utility.handleCustomButtonVisibilityAndText((TextView) findViewById(viewId), text, text);
	}

	@Override
	public void onClick(View v) {
		// This activity listens to both views, so the tapped view tells them apart; any view other
		// than the link starts a purchase.
		if (v == forgotPassword) {
			Utility.sendForgotPasswordEmail(this, forgotPasswordUrl);
			return;
		}
		((AppDelegate) getApplication()).getmHelper().launchPurchaseFlow(this, SUBSCRIPTION_SKU, 10001,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						CustomPDFViewerActivity.LOG.debug("Subscription finished: " + result);
						// On failure the screen stays open and shows an alert with the result.
						if (result.isSuccess()) {
							finish();
						} else {
							Utility.alert("Error purchasing: " + result, SubscriptionScreen.this);
						}
					}
				}, "");
	}
}
