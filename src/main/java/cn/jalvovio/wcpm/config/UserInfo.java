/*
 * Holds one scanned user from a userList message: nickname, head image URL and scan time, kept as
 * the JSON strings MessageParser read.
 */
package cn.jalvovio.wcpm.config;

public class UserInfo {
	private String nickname;
	private String headImgUrl;
	private String scanTime;
	
	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	
	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
	
	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}
}
