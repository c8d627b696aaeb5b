/* Stand-in for the ads SDK's banner size (see AdView): only the constant that the app names. */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
