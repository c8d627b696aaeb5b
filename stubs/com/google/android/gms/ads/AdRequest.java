/* Stand-in for the ads SDK's ad request (see AdView): built and handed to loadAd, nothing more. */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
