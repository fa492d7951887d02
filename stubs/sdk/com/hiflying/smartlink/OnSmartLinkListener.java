// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink), which no registry serves.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

	void onLinked(SmartLinkedModule module);

	void onCompleted();

	void onTimeOut();
}
