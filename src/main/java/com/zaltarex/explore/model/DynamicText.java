/*
 * Carries seven texts for the subscription and login screen, the forgot-password link among them,
 * each exposed by a getter; the class itself never assigns them, so they start null.
 */
package com.zaltarex.explore.model;

/**
 * Texts of the subscription and login screen as the publisher words them.
 */
public class DynamicText {

	private String subscriptionText1, subscriptionText2, loginText1, loginText2, usernameLabel,
			passwordLabel, forgotPasswordUrl;

	public String getSubscriptionText1() {
		return subscriptionText1;
	}

	public String getSubscriptionText2() {
		return subscriptionText2;
	}

	public String getLoginText1() {
		return loginText1;
	}

	public String getLoginText2() {
		return loginText2;
	}

	public String getUsernameLabel() {
		return usernameLabel;
	}

	public String getPasswordLabel() {
		return passwordLabel;
	}

	public String getForgotPasswordUrl() {
		return forgotPasswordUrl;
	}
}
