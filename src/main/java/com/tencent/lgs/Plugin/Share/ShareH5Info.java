/*
 * Holds one share request as public mutable fields: title, link, target platform id, image path,
 * summary and Base64 image text. toString prints all of them for logging.
 */
package com.tencent.lgs.Plugin.Share;

public class ShareH5Info {
	public String title;
	public String url;
	public int shareId;
	public String filePath;
	public String summary;
	public String imagebytes;

	public ShareH5Info(String title, String url, int shareId, String filePath, String summary, String imagebytes) {
		this.title = title;
		this.url = url;
		this.shareId = shareId;
		this.filePath = filePath;
		this.summary = summary;
		this.imagebytes = imagebytes;
	}


	@Override public String toString() {
		return "ShareH5Info{" +
				"title='" + title + '\'' +
				", url='" + url + '\'' +
				", shareId=" + shareId +
				", filePath='" + filePath + '\'' +
				", summary='" + summary + '\'' +
				", imagebytes=" + imagebytes +
				'}';
	}
}
