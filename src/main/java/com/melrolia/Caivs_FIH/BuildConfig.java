package com.melrolia.Caivs_FIH;

// Wrapper class for compile time build config variables
public final class BuildConfig {
	public final static boolean DEBUG =
	    true;
}
