// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink), which no registry serves.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

	void setOnSmartLinkListener(OnSmartLinkListener listener);

	/** Starts sending the password and SSID to modules; refused (throws) without Wi-Fi. */
	void start(Context context, String password, String... ssid) throws Exception;
}
