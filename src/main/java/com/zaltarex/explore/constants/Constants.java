package com.zaltarex.explore.constants;

public class Constants {

	/** Shows the Subscribe button in the magazine dialog. */
	public static boolean isSubscription = true;
}
