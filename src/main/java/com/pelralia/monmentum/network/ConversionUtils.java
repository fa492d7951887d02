/*
 * Static helpers for dp-to-pixel conversion, the current hour and minute of the default calendar,
 * and rounding a float to three decimals.
 */
package com.pelralia.monmentum.network;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Calendar;

public final class ConversionUtils {
	
	private ConversionUtils(){}
	
	public static int dipToPx(Context context, float dp){
		// Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
		// plus 0.5 gives 11 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	public static int getCurrentHour(){
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	
	public static int getCurrentMinute(){
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
	
	/**
	 * 四舍五入保留3位小数
	 */
	public static float round(float value){
		return new BigDecimal(value).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
}
