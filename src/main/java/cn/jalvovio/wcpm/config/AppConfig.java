package cn.jalvovio.wcpm.config;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class AppConfig {
	public static boolean isDownloadCanceled = false;
	public static boolean isPlaying;
	public static boolean isVisible;
	
	public static int maxLines;
	
	public static int screenWidth;
	public static int screenHeight;
	
	public static int paddingTop;
	public static int paddingBottom;
	
	public static Drawable backgroundDrawable;
	
	public static float textSize;
	public static int overlayColor;
	public static int textColorId;
	/**
	 * Initial Status, scaled to the screen size.
	 */
	public static void resetLayout() {
		isDownloadCanceled = false;
		paddingTop = (int) (screenHeight * 0.05);
		backgroundDrawable = null;
		
		contentRight  = (int) (screenWidth * 0.95);
		contentPaddingTop = (int) (screenHeight * 0.01);
		contentLeft = (int) (screenWidth * 0.05);
		contentBottom = (int) (screenHeight * 0.08);
		
		// init status
		lastVideoUrl = "";
		videoUrl = "";
		webClientUrl = "";
		
		infoTop = 0;
		infoLeft = (int) (screenWidth * 0.34);
		infoRight = (int) (screenWidth * 0.66);
		infoBottom = (int) (screenHeight * 0.74);
		
		timeLeft = screenWidth * 0;
		timeTop = screenHeight * 0;
		timeRight = (int) (screenWidth * 0.34);
		timeBottom = (int) (screenHeight * 0.74);
		
		qrRight = (int) (screenWidth * 0.88);
		qrTop = (int) (screenHeight * 0.2);
		qrBottom = (int) (screenHeight *  0.8);
		
		sceneText = "";
		subtitleText = "";
		
		bottomBarX = (int) (screenWidth * 0.88);
		bottomBarY = (int) (screenHeight * 0.8);
		
		userLeft = (int) (screenWidth * 0.11);
		userTop = (int) (screenHeight * 0.2);
		userBottom = (int) (screenHeight *  0.8);
		
		isPlaying = true;
		isVisible = true;
		textColorId = Color.WHITE;
		overlayColor = 0x6F000000;
		textSize = 3.5f;
		
		subtitleTop = (int) (screenHeight * 0.74);
		marginLeft = screenWidth * 0;
		marginRight = screenWidth * 1;
		
		webLeft = screenWidth * 0;
		webRight = screenWidth * 0;
		webTop = screenHeight * 0;
		
		maxLines = 3;
		
		topBarHeight = (int) (screenHeight * 0.06);
		
		iconTop = (int) (screenHeight * 0.03);
		iconLeft = (int) (screenWidth * 0.11);
		iconBottom = (int) (screenHeight * 0.04);
		
		topInset = (int) (screenHeight * 0.2);
		leftInset = (int) (screenWidth * 0.12);
		
		paddingBottom = (int) (screenHeight * 0.05);
		
		videoLeft = screenWidth * 0;
		videoRight = screenWidth * 0;
		videoTop = screenHeight * 0;
	}
	
	public static int subtitleTop;
	public static int marginLeft;
	public static int marginRight;
	
	public static int webLeft;
	public static int webRight;
	public static int webTop;
	
	public static int topBarHeight;
	
	public static int iconTop;
	public static int iconLeft;
	public static int iconBottom;
	
	// insets
	public static int topInset;
	public static int bottomBarY;
	public static int leftInset;
	public static int bottomBarX;
	
	public static int userLeft;
	public static int userTop;
	public static int userBottom;
	public static int userPadding;
	
	public static int videoLeft;
	public static int videoRight;
	public static int videoTop;
	
	// QR-code
	public static int qrRight;
	public static int qrTop;
	public static int qrBottom;
	
	// content
	public static int contentRight;
	public static int contentPaddingTop;
	public static int contentLeft;
	public static int contentBottom;
	
	// Current Text
	public static int infoLeft;
	public static int infoTop;
	public static int infoRight;
	public static int infoBottom;
	
	// Current time
	public static int timeLeft;
	public static int timeTop;
	public static int timeRight;
	public static int timeBottom;
	
	public static String lastVideoUrl = "";
	public static String videoUrl = "";
	public static String webClientUrl = "";
	
	public static String sceneText = "";
	public static String subtitleText = "";
	
	public static String ticket = "";
}
