/*
 * Defines string keys that are built once, when each nested class first loads, by adding decoded
 * suffixes to a shared prefix. Every KeyStrings entry starts with keyA, which itself starts with
 * prefix. ConfigStrings entries start with root, which also starts with prefix. Because the values
 * are computed in static initializers, changing prefix after a nested class has loaded does not
 * change that class's keys. All fields are public, non-final statics, so any code can reassign
 * them.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecryptor;

public final class StringConstants {
	
	/**
	 * Each nested class reads this value only at its own first use. Loading StringConstants does
	 * not load them, so prefix must be set before KeyStrings or ConfigStrings is first touched.
	 */
	public static String prefix = "";

	/**
	 * Initializers run from top to bottom. keyA must stay first, because a qualified forward
	 * reference to it would read null and start each later key with the text "null".
	 */
	public static final class KeyStrings {

		/**
		 * If prefix is P and this suffix is S, keyA is P+S, and each key below is P+S followed by
		 * its own suffix.
		 */
		public static String keyA = StringConstants.prefix+StringDecryptor.decrypt("").intern();
		public static String keyB2 = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyC2 = StringConstants.KeyStrings.keyA +  StringDecryptor.decrypt("").intern();
		public static String keyD2 = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyE = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyF = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyG3 = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyH = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyI = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyJ = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyK = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyL = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyM = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyN = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyO = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyP = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyQ = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyR = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyS = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyT = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyU = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyV = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyW = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyX = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyY = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyZ = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		/**
		 * The upper-case entries follow the same rule: keyA plus their own suffix, and none of
		 * them depends on another entry.
		 */
		public static String keyUpperA = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperB = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperC = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperD = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperE = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperF = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperG = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperH = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperI = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperJ = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
		public static String keyUpperK = StringConstants.KeyStrings.keyA + StringDecryptor.decrypt("").intern();
	}

	/**
	 * This class is set up separately from KeyStrings, at its own first use, and does not read
	 * keyA.
	 */
	public static final class ConfigStrings {
		/**
		 * root must come before keyB, keyC and keyD for the same reason keyA comes first in
		 * KeyStrings.
		 */
		public static String root = StringConstants.prefix + StringDecryptor.decrypt("").intern();
		/**
		 * These names differ from KeyStrings.keyB2, keyC2 and keyD2, which are built from keyA
		 * rather than root.
		 */
		public static String keyB = StringConstants.ConfigStrings.root + StringDecryptor.decrypt("").intern();
		public static String keyC = StringConstants.ConfigStrings.root + StringDecryptor.decrypt("").intern();
		public static String keyD = StringConstants.ConfigStrings.root + StringDecryptor.decrypt("").intern();
	}

}
