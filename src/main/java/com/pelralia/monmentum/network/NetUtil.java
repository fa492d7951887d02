/*
 * Queries Android's connectivity and Wi-Fi services for the device's network state: Wi-Fi IP and
 * broadcast addresses, the SSID, whether a network or Wi-Fi is up, and a shared connectionTypes
 * map. getWifiIpAddress and getBroadcastAddress reach the Wi-Fi service through MyApplication's
 * instance, while the others use the passed Context. updateConnectionTypes refreshes the map that
 * getConnectionTypes hands out.
 */
package com.pelralia.monmentum.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.pelralia.momentum.MyApplication;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public final class NetUtil  {
	
	/**
	 * 网络类型
	 *  key = 0 ,value = 网络类型名字 "WIFI","MOBILE"
	 *  key = 1 ,value = SSID
	 */
	public static Map<Integer,String> connectionTypes = new HashMap<Integer,String>();
	
	public static String getWifiIpAddress() {
		WifiManager wifiManager = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		// The int holds the first octet in its lowest byte, so 0x0164A8C0 prints as 192.168.100.1.
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		return String.format("%d.%d.%d.%d",
		(ipAddress & 0xff),
		(ipAddress >> 8 & 0xff),
		(ipAddress >> 16 & 0xff),
		(ipAddress >> 24 & 0xff));
	}
	
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo networkInfo =((ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Having no active network counts as unavailable.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}
	
	/**
	 * @return 当前wifi网段的广播地址，取不到dhcp信息时为null
	 * @throws UnknownHostException
	 */
	public static InetAddress getBroadcastAddress() throws UnknownHostException { 
		 WifiManager myWifiManager = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		 DhcpInfo myDhcpInfo = myWifiManager.getDhcpInfo();
		 if (myDhcpInfo == null) {
			 Log.w("NetUtil", "Could not get dhcp info"); return null;
		 }
		 int broadcast = (myDhcpInfo.ipAddress & myDhcpInfo.netmask) | ~myDhcpInfo.netmask;
		 byte[] quads = new byte[4];
		 // Takes the lowest byte first, matching the first-octet-lowest order that
		 // getWifiIpAddress also reads.
		 for (int k = 0; k < 4; k++) quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		 return InetAddress.getByAddress(quads);
	}
	
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.isConnected();
	}

	public static String getWifiSsid(Context context){
		WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifimanager.getConnectionInfo();
		String ssid = "";
		if(info != null){
			ssid = info.getSSID();
			// The SSID may come wrapped in double quotes, which are stripped. With no connection
			// info the result is empty.
			if(ssid.startsWith("\"") && ssid.endsWith("\"")){
				ssid = ssid.substring(1, ssid.length()-1);
			}
		}
		return ssid;
	}
	
	public static Map<Integer, String> getConnectionTypes() {
		return connectionTypes;
	}

	public static synchronized void updateConnectionTypes(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi wins when both are connected. With neither connected, the map keeps whatever it
		// held before.
		if(wifiInfo.isConnected()){
			connectionTypes.put(0, "WIFI");
			connectionTypes.put(1, getWifiSsid(context));
		}
		else if(mobileInfo != null && mobileInfo.isConnected()){//没有移动网络的设备上为null
			connectionTypes.put(0, "MOBILE");
			connectionTypes.put(1, "");
		}
	}
	
}
