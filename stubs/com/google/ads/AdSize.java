// Stand-in for the old Google ad SDK (com.google.ads), which no registry reached here serves: a banner's size.
package com.google.ads;

public final class AdSize {
	/**
	 * Only BANNER here; the SDK defines more sizes.
	 */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
