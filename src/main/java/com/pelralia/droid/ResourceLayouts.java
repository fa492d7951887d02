/*
 * Holds fixed int layout ids for the download view, the custom toast and pull-to-refresh headers
 * and footers in pad and phone forms. CustomToast.makeToast inflates bugu_pad_toast, so that
 * layout must exist under this value and contain a view with ResourceIds.bugu_pad_toast_text.
 */
package com.pelralia.droid;

public final class ResourceLayouts {
	/**下载更新layout*/
	public static final int bugu_download         =0x7f030011;
	/**自定义Toast的layout*/
	public static final int bugu_pad_toast        =0x7f030013;
	
	/**下拉列表中的各种布局*/
	public static final int bugu_myscrollview_header=0x7f030012;
	public static final int bugu_pullable_footer_pad             =0x7f030014;
	public static final int bugu_pullable_footer_phone           =0x7f030015;
	public static final int bugu_pullable_header_pad             =0x7f030016;
	public static final int bugu_pullable_header_phone           =0x7f030017;
	
	public static final int pull_to_refresh_header_horizontal    =0x7f030047;
	public static final int pull_to_refresh_header_vertical      =0x7f030048;
}
