// Stand-in for the older HF SmartLink library (com.example.smartlinklib), which no registry
// serves. The app only implements its callback.
package com.example.smartlinklib;

public class SmartLinkManipulator {

	public interface ConnectCallBack {

		void onConnect(ModuleInfo module);

		void onConnectOk();

		void onConnectTimeOut();
	}
}
