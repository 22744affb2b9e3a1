/*
 * Builds device identifiers from the wlan0 and eth0 MAC addresses, read by running cat on their
 * sysfs files. Also reports the installed app version. An interface with no readable address
 * contributes the word "null".
 */
package cn.jalvovio.wcpm.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceInfo {

	/**
	 * merge wlan and eth mac address with the current time to build a device id.
	 */
	public static String getDeviceId() {
		// Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff. With no eth0 the id
		// reads "aabbccddeeff.null." plus the millisecond time, so every call returns a different
		// id.
		String wlanMac = getWlanMac().replaceAll(":", "").trim();
		String ethMac = getEthMac().replaceAll(":", "").trim();
		long time = System.currentTimeMillis();
		
		if (wlanMac == null || wlanMac.equals("")) {
			wlanMac = "null";
		}
		
		if (ethMac == null || ethMac.equals("")) {
			ethMac = "null";
		}
		
		return wlanMac + "." + ethMac + "." + time;
	}
	
	/**
	 * Ends with the system ANDROID_ID instead of the time, so repeated calls give the same value.
	 */
	public static String getUniqueId(Context context) {
		String wlanMac = getWlanMac().replaceAll(":", "").trim();
		String ethMac = getEthMac().replaceAll(":", "").trim();
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).trim();
		
		if (wlanMac == null || wlanMac.equals("")) {
			wlanMac = "null";
		}
		
		if (ethMac == null || ethMac.equals("")) {
			ethMac = "null";
		}
		
		return wlanMac + "." + ethMac + "." + androidId;
	}
	
	/**
	 * Output lines are joined with no separator. On IOException, whatever was read before it is
	 * returned, possibly "".
	 */
	public static String execCommand(String cmd) {
		String result = "";
		try {
			Process process = Runtime.getRuntime().exec(cmd);     
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));     
	        String line;
	        
	        while ((line = in.readLine()) != null) {
	        	result += line;
	        }
	        in.close();
	        process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String getEthMac() {
		return execCommand("cat /sys/class/net/eth0/address").trim();
	}
	
	public static String getWlanMac() {
		return execCommand("cat /sys/class/net/wlan0/address").trim();
	}
	
	/**
	 * get app version.
	 */
	public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
		// CheckVersionTask compares this versionName with the server's version.
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageInfo(
				context.getPackageName(), 0);
		return info.versionName;
	}
}
