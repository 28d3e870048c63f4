// Stand-in for the navigation SDK's guide settings: keeps the three values the app sets.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
	static int showTotalRoadConditionBar;
	static int voiceMode;
	static int realRoadCondition;

	public static void setShowTotalRoadConditionBar(int value) {
		showTotalRoadConditionBar = value;
	}

	public static void setVoiceMode(int value) {
		voiceMode = value;
	}

	public static void setRealRoadCondition(int value) {
		realRoadCondition = value;
	}
}
