/*
 * Stand-in for kobjects' Base64 (shipped inside the ksoap2-android jar), which no package
 * registry serves. Written from the app's calls only.
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
