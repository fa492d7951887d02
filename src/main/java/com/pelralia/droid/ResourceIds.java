/*
 * Holds fixed int view ids, grouped by their comments into battery and wifi state, toast text,
 * download progress, pull-to-refresh modes and header or footer parts. CustomToast.makeToast
 * passes bugu_pad_toast_text to findViewById on the inflated bugu_pad_toast layout. That value
 * must equal the id of the text view in that layout, or findViewById returns null and the setText
 * call that follows throws.
 */
package com.pelralia.droid;

public final class ResourceIds {
	/**电池状态*/
	public static final int bugu_battery_state = 0x7f070001;
	/**wifi状态*/
	public static final int bugu_wifi_state    = 0x7f070000;
	/**自定义Toast的文字*/
	public static final int bugu_pad_toast_text=0x7f07006a;
	
	/**下载更新*/
	public static final int bugu_download_image=0x7f070062;
	public static final int bugu_download_progress=0x7f070063;
	public static final int bugu_download_text=0x7f070064;
	
	/**
	 * These values are not in declaration order (gridview, then webview, then scrollview by
	 * value), so refer to them by name and never by position.
	 */
	public static final int gridview=0x7f070002;
	public static final int scrollview=0x7f070004;
	public static final int webview=0x7f070003;
	
	/**处理可下拉或者上拉刷新的控件*/
	public static final int both = 0x7f07000a;
	public static final int disabled = 0x7f07000b;
	public static final int manualOnly = 0x7f07000c;
	public static final int pullDownFromTop = 0x7f07000d;
	public static final int pullFromEnd = 0x7f07000e;
	public static final int pullFromStart = 0x7f07000f;
	public static final int pullUpFromBottom = 0x7f070010;
	public static final int flip = 0x7f070011;
	public static final int rotate = 0x7f070012;

	/**
	 * These four form one consecutive block, separate from the bugu_head_ and bugu_pullable_ ids
	 * below.
	 */
	public static final int fl_inner = 0x7f07010f;
	public static final int pull_to_refresh_image = 0x7f070110;
	public static final int pull_to_refresh_progress = 0x7f070111;
	public static final int pull_to_refresh_text = 0x7f070112;
	public static final int pull_to_refresh_sub_text = 0x7f070113;
	
	/**下拉刷新header中的layout*/
	public static final int bugu_head_contentLayout=0x7f070065;
	public static final int bugu_head_progressBar  =0x7f070067;
	public static final int bugu_head_arrowImageView=0x7f070066;
	public static final int bugu_head_tipsTextView =0x7f070068;
	public static final int bugu_head_lastUpdatedTextView=0x7f070069;
	
	public static final int bugu_pullable_footer_progressbar=0x7f07006b;
	public static final int bugu_pullable_footer_arrow=0x7f07006c;
	public static final int bugu_pullable_footer_text=0x7f07006d;
	
	public static final int bugu_pullable_header_progressbar=0x7f07006e;
	public static final int bugu_pullable_header_pull_down=0x7f07006f;
	public static final int bugu_pullable_header_release_up=0x7f070070;
	public static final int bugu_pullable_header_text=0x7f070071;
}
