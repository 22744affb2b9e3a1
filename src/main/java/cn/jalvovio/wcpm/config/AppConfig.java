/*
 * Holds static state shared across the process: layout rectangles, text settings, playback flags,
 * and URLs and texts received from the server. resetLayout rebuilds most of it as fractions of
 * screenWidth and screenHeight, so those two must be set before it is called. If they are still
 * zero, every derived size becomes zero.
 */
package cn.jalvovio.wcpm.config;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class AppConfig {
	/**
	 * Polled by DownloadUtils.downloadApk between reads; setting it true stops a running download,
	 * and resetLayout clears it.
	 */
	public static boolean isDownloadCanceled = false;
	public static boolean isPlaying;
	public static boolean isVisible;
	
	public static int maxLines;
	
	public static int screenWidth;
	public static int screenHeight;
	
	public static int textSize;
	public static int subtitleTextSize;
	
	public static Drawable backgroundDrawable;
	
	public static float scrollSpeed;
	public static int overlayColor;
	public static int subtitleTextColor;
	/**
	 * Initial Status, scaled to the screen size.
	 */
	public static void resetLayout() {
		// Every product is truncated by the int cast. On a 1920x1080 screen playerLeft is 652 and
		// playerWidth 1267, so the player ends at 1919. ticket, userPadding and the screen size
		// are not touched here.
		isDownloadCanceled = false;
		textSize = (int) (screenHeight * 0.05);
		backgroundDrawable = null;
		
		markLeft  = (int) (screenWidth * 0.95);
		markTop = (int) (screenHeight * 0.01);
		markWidth = (int) (screenWidth * 0.05);
		markHeight = (int) (screenHeight * 0.08);
		
		// init status
		lastVideoUrl = "";
		videoUrl = "";
		webClientUrl = "";
		
		// The web page takes the left 34% and the player the right 66%, both 74% high. At a height
		// of 1080 that is 799, which is also where subtitleTop starts the subtitle band.
		playerTop = 0;
		playerLeft = (int) (screenWidth * 0.34);
		playerWidth = (int) (screenWidth * 0.66);
		playerHeight = (int) (screenHeight * 0.74);
		
		webLeft = screenWidth * 0;
		webTop = screenHeight * 0;
		webWidth = (int) (screenWidth * 0.34);
		webHeight = (int) (screenHeight * 0.74);
		
		qrRight = (int) (screenWidth * 0.88);
		qrTop = (int) (screenHeight * 0.2);
		qrBottom = (int) (screenHeight *  0.8);
		
		sceneText = "";
		subtitleText = "";
		
		qrCodeLeft = (int) (screenWidth * 0.88);
		qrCodeTop = (int) (screenHeight * 0.8);
		
		userWidth = (int) (screenWidth * 0.11);
		userHeight = (int) (screenHeight * 0.2);
		userRowTop = (int) (screenHeight *  0.8);
		
		// Reset turns playback and visibility back on, with white subtitles over an overlay colour
		// whose alpha byte is 0x6F.
		isPlaying = true;
		isVisible = true;
		subtitleTextColor = Color.WHITE;
		overlayColor = 0x6F000000;
		scrollSpeed = 3.5f;
		
		subtitleTop = (int) (screenHeight * 0.74);
		subtitleLeft = screenWidth * 0;
		subtitleWidth = screenWidth * 1;
		
		userRowLeft = screenWidth * 0;
		userRowRight = screenWidth * 0;
		userRowBottom = screenHeight * 0;
		
		maxLines = 3;
		
		subtitleHeight = (int) (screenHeight * 0.06);
		
		iconTop = (int) (screenHeight * 0.03);
		iconLeft = (int) (screenWidth * 0.11);
		iconBottom = (int) (screenHeight * 0.04);
		
		qrCodeHeight = (int) (screenHeight * 0.2);
		qrCodeWidth = (int) (screenWidth * 0.12);
		
		subtitleTextSize = (int) (screenHeight * 0.05);
		
		videoLeft = screenWidth * 0;
		videoRight = screenWidth * 0;
		videoTop = screenHeight * 0;
	}
	
	public static int subtitleTop;
	public static int subtitleLeft;
	public static int subtitleWidth;
	
	public static int userRowLeft;
	public static int userRowRight;
	public static int userRowBottom;
	
	public static int subtitleHeight;
	
	public static int iconTop;
	public static int iconLeft;
	public static int iconBottom;
	
	// QR code image
	public static int qrCodeHeight;
	public static int qrCodeTop;
	public static int qrCodeWidth;
	public static int qrCodeLeft;
	
	public static int userWidth;
	public static int userHeight;
	public static int userRowTop;
	public static int userPadding;
	
	public static int videoLeft;
	public static int videoRight;
	public static int videoTop;
	
	// QR-code
	public static int qrRight;
	public static int qrTop;
	public static int qrBottom;
	
	// watermark
	public static int markLeft;
	public static int markTop;
	public static int markWidth;
	public static int markHeight;
	
	// video player
	public static int playerLeft;
	public static int playerTop;
	public static int playerWidth;
	public static int playerHeight;
	
	// web page
	public static int webLeft;
	public static int webTop;
	public static int webWidth;
	public static int webHeight;
	
	public static String lastVideoUrl = "";
	/**
	 * videoUrl, webClientUrl, sceneText and ticket are overwritten by MessageParser when a
	 * startData message arrives.
	 */
	public static String videoUrl = "";
	public static String webClientUrl = "";
	
	public static String sceneText = "";
	public static String subtitleText = "";
	
	public static String ticket = "";
}
