/*
 * Gives the resource ID of each notification element from a fixed name and type, decrypted on each
 * call, with every lookup going through the shared ResourceFinder. Most getters make one direct
 * lookup. getFlymeIconId picks its name from the Flyme version, and for versions outside 1 to 8
 * from the screen density. Every result comes from getIdentifier, so a missing resource gives 0.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ResourceIds {

	public static int getIconId(Context context) {
		// The first decrypted string is the resource name and the second is its type, in the order
		// findIdentifier takes them.
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	public static int getTitleId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	public static int getFlymeIconId(Context context) {
		ResourceFinder finder = ResourceFinder.getInstance(context);
		int versionFlyme = MzSystemUtils.getFlymeVersion();
		// All three density branches below assign idName, so it is never null when it reaches the
		// final lookup.
		String idName = null;
		// One type string serves every Flyme icon lookup, whichever version or density branch
		// picks the name.
		String type = StringDecryptor.decrypt("").intern();
		// Versions 1 to 6 share one name, and 7 and 8 each have their own; 0, negative values and
		// anything above 8 fall through to the density choice.
		if(versionFlyme > 0 && versionFlyme <= 6) {
			return finder.findIdentifier(context, StringDecryptor.decrypt("").intern(), type);
		} else if(versionFlyme == 7) {
			return finder.findIdentifier(context, StringDecryptor.decrypt("").intern(), type);
		} else if(versionFlyme == 8) {
			return finder.findIdentifier(context, StringDecryptor.decrypt("").intern(), type);
		}
		float density = context.getResources().getDisplayMetrics().density;
		String densityStr = String.valueOf(density);
		// Cutting to three characters compares density to one decimal: 2.625 becomes "2.6", while
		// 1.5 stays "1.5" and 3.0 stays "3.0".
		if(densityStr.length() > 3){
			densityStr = densityStr.substring(0, 3);
		}
		// Four density strings share one icon name and a fifth has its own; any other density gets
		// the last name.
		if (StringDecryptor.decrypt("").intern().equals(densityStr) ||
				StringDecryptor.decrypt("").intern().equals(densityStr) ||
				StringDecryptor.decrypt("").intern().equals(densityStr) ||
				StringDecryptor.decrypt("").intern().equals(densityStr)) {
			idName = StringDecryptor.decrypt("").intern();

		} else if(StringDecryptor.decrypt("").intern().equals(densityStr)) {
			idName = StringDecryptor.decrypt("").intern();
		} else {
			idName = StringDecryptor.decrypt("").intern();
		}
		return finder.findIdentifier(context, idName, type);
	}

	public static int getContentId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	public static int getTimeId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	public static int getButtonId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	public static int getDividerId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	public static int getImageId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	/**
	 * The small and large icon lookups are separate from getIconId and getFlymeIconId, and each
	 * uses its own name and type.
	 */
	public static int getSmallIconId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	public static int getLargeIconId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	public static int getActionId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	public static int getSummaryId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}

	/**
	 * Like the other single-lookup getters, a result of 0 here means the app has no resource with
	 * this name and type.
	 */
	public static int getLayoutId(Context context) {
		return ResourceFinder.getInstance(context).findIdentifier(context, StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
	}
}
