/*
 * Holds seven consecutive int constants in a nested class, with no methods or state.
 */
package com.google.android.gms.ads.d;

public final class a {

	// Generated resource identifiers.
	public static final class a_2 {
		/**
		 * Compile-time constants are copied into callers, so changed values take effect only once
		 * callers are recompiled.
		 */
		public static final int s1 = 0x7f0d003b;
		public static final int s2 = 0x7f0d003c;
		public static final int s3 = 0x7f0d003d;
		public static final int s4 = 0x7f0d003e;
		public static final int s5 = 0x7f0d003f;
		public static final int s6 = 0x7f0d0040;
		public static final int s7 = 0x7f0d0041;
	}
}
