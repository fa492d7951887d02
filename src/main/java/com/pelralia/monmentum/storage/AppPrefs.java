/*
 * Wraps two private SharedPreferences files. "momentum" holds the username, the password and the
 * isReceive, isVoice and isShake flags, and "emergy_setting" holds the price and price unit. Every
 * write opens an editor and commits it synchronously, and every read falls back to a default when
 * the key is absent.
 */
package com.pelralia.monmentum.storage;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.pelralia.droid.util.StringUtils;

public class AppPrefs {
	private Context context;
	
	/**
	 * The context is kept and used for each lookup, so no preferences object is cached.
	 */
	public AppPrefs(Context context){
		this.context = context;
	}
	
	/*****user name*****/
	public void clearUsername() {
		Editor editor = context.getSharedPreferences("momentum", Context.MODE_PRIVATE).edit();
		// Removing the key makes getUsername return null again.
		editor.remove("username");
		editor.commit();
	}
	
	public void setUsername(String username) {
		Editor editor = context.getSharedPreferences("momentum", Context.MODE_PRIVATE).edit();
		editor.putString("username", username);
		editor.commit();
	}
	
	public String getUsername() {
		return context.getSharedPreferences("momentum", Context.MODE_PRIVATE).getString("username", null);
	}
	
	/*****password*****/
	public void setPassword(String password) {
		Editor editor = context.getSharedPreferences("momentum", Context.MODE_PRIVATE).edit();
		// The password is stored in the form StringUtils.encode returns, and getPassword hands
		// back that stored form as is.
		editor.putString("password", StringUtils.encode(password));
		editor.commit();
	}
	
	public void clearPassword() {
		Editor editor = context.getSharedPreferences("momentum", Context.MODE_PRIVATE).edit();
		editor.remove("password");
		editor.commit();
	}
	
	public String getPassword() {
		return context.getSharedPreferences("momentum", Context.MODE_PRIVATE).getString("password", null);
	}
	
	/*****price setting*****/
	public void savePriceSetting(float price, int unit){
		Editor editor = context.getSharedPreferences("emergy_setting", Context.MODE_PRIVATE).edit();
		editor.putFloat("price", price);
		editor.putInt("price_unit", unit);
		editor.commit();
	}
	
	public float getPrice(){
		// Price and unit both read 0 until savePriceSetting runs, and that method writes both in
		// one commit.
		return context.getSharedPreferences("emergy_setting", Context.MODE_PRIVATE).getFloat("price", 0);
	}
	
	public int getPriceUnit(){
		return context.getSharedPreferences("emergy_setting", Context.MODE_PRIVATE).getInt("price_unit", 0);
	}
	
	/*****app setting*****/
	public boolean isReceive() {
		// The three flags default to true when never set.
		return context.getSharedPreferences("momentum", Context.MODE_PRIVATE).getBoolean("isReceive", true);
	}
	
	public void setReceive(boolean receive) {
		Editor editor = context.getSharedPreferences("momentum", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isReceive", receive);
		editor.commit();
	}

	public boolean isVoice() {
		return context.getSharedPreferences("momentum", Context.MODE_PRIVATE).getBoolean("isVoice", true);
	}
	
	public void setVoice(boolean voice) {
		Editor editor = context.getSharedPreferences("momentum", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isVoice", voice);
		editor.commit();
	}
	
	public boolean isShake() {
		return context.getSharedPreferences("momentum", Context.MODE_PRIVATE).getBoolean("isShake", true);
	}
	
	public void setShake(boolean shake) {
		Editor editor = context.getSharedPreferences("momentum", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isShake", shake);
		editor.commit();
	}
	
}
