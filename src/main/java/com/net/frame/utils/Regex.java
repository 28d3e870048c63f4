package com.net.frame.utils;

public class Regex {

	// 是否为整数
	public static boolean IsNumeric(String value) {
		// Accepts an optional leading minus and at least one digit. "-12" passes, while "+3",
		// "1.5", "" and null fail.
		return value != null && value.matches("-?\\d+");
	}
}
