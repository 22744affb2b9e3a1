/*
 * Stand-in for Vitamio's LibsChecker (Vitamio is a native video engine that no registry serves).
 * The stand-in plays through Android's own media classes, which every device has, so the check
 * always passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
