/*
 * Translates alarm schedules between the phone's local time and UTC and packs them into single
 * bytes. A schedule byte keeps the enabled flag in bit 7 and one repeat day in each of bits 0 to
 * 6, bit i standing for day i+1, where Monday is 1 and Sunday is 7. localToUtc and utcToLocal work
 * out the converted hour and minute plus a day shift of -1, 0 or 1. rebaseSwitcher and
 * buildSwitcher use that shift to move every repeat day before re-encoding through
 * encodeShiftedDays or encodeWeekBits. The remaining methods format times and day lists and count
 * the time left until a UTC hour and minute.
 */
package com.pelralia.monmentum.network;

import android.text.format.DateUtils;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.monmentum.domain.TimeSwitcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class AlarmUtils {
	
	/**
	 * 将星期数组中选中的每一天加上偏移天数,再编码为8位的byte
	 * @param selected 星期勾选数组
	 * @param offset 偏移天数
	 * @return byte
	 */
	public static byte encodeShiftedDays(boolean[] selected, int offset, boolean enabled){
		// Each selected index i is day i+1 in 1..7, and adding offset then wrapping past either
		// end moves it one place, which covers the -1, 0 or 1 shift that localToUtc yields.
		// Example: offset 1 with selected[6] (Sunday, 7) gives 8, which wraps to 1 and sets
		// ret[0].
		boolean[] ret = new boolean[7];
		for(int i=0; i<selected.length; i++){//将选中的天数加上offset后赋值到新的数组
			if(selected[i]){
				int index = i+1 + offset;//从1-7
				if(index > 7){
					index = 1;
				}
				else if(index < 1){
					index = 7;
				}
				index = index - 1;//从0-6
				ret[index] = true;
			}
		}
		// Bit 7 of the result carries enabled, and ret[k] lands in bit k.
		return encodeWeekBits(ret, enabled);
	}
	
	/**
	 * 将每天数组变为8位二进制串
	 * @param daysArray 长度为7的数组,下标0-6对应低7位
	 * @param enabled 放在最高位的标志
	 * @return byte,数组长度不为7时为0
	 */
	public static byte encodeWeekBits(boolean[] daysArray, boolean enabled){
		byte value = 0;
		StringBuilder builder = new StringBuilder();
		//将数组转换为二进制串,高-->低
		if(daysArray.length == 7){
			// The bits are built most significant first. For enabled true with daysArray[0] and
			// daysArray[2] set, the string is 10000101, so read as a binary number index i sits at
			// bit i.
			builder.append(enabled?"1":"0");
			for(int j=daysArray.length-1; j>=0; j--){
				builder.append(daysArray[j]?"1":"0");
			}
			String s = builder.toString();
			value = ByteUtils.parseBinary(s);//8位的byte
		}
		return value;
	}
	
	/**
	 * 根据给定的日期和时间 得到timeMillis
	 * @param date yyyy-MM-dd
	 * @param hour
	 * @param minute
	 * @return 时间戳
	 */
	public static long parseDateTime(String date, int hour, int minute){
		// The text is parsed in the device's default time zone, so the result is the epoch
		// milliseconds of that local wall time. Separated numeric fields ignore the letter count
		// when parsing, so hour 7 and minute 5 give "7:5", which still parses.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = date + " " + hour + ":" + minute;
		Date d = null;
		try {
			d = format.parse(dateString);
		} catch (ParseException e) {}
		return d.getTime();
	}
	
	/**
	 * 根据byte数据创建switcher
	 * @param dayOfWeek 8位闹钟循环天数
	 * @param hour 小时
	 * @param minute 分钟
	 * @return {@link TimeSwitcher}
	 */
	public static TimeSwitcher buildSwitcher(byte dayOfWeek, byte hour, byte minute){
		boolean[] repeatDays = new boolean[7];
		// utcToLocal moves the device's UTC hour and minute to local time and reports whether the
		// day changed. In UTC+8 on a Wednesday, UTC 20:00 becomes local 04:00 with distance 1.
		Map<String,Integer> map = utcToLocal(hour, minute);//换算后的小时/分钟及偏差天数
		int h = map.get("targetHour");
		int m = map.get("targetMinute");
		int d = map.get("distance");
		TimeSwitcher ts = new TimeSwitcher();
		// Bit i is day i+1. With distance 1, bit 6 (Sunday) wraps to repeatDays[0] (Monday) and
		// bit 0 moves to repeatDays[1].
		for(int i=6; i>=0; i--){//按bit方向
			if(ByteUtils.isBitSet(dayOfWeek, i)){//第i位的bit为1
				int index = i + 1 + d;//得到放置在哪一位
				if(index < 1){
					index = 7;
				}
				else if(index > 7){
					index = 1;
				}
				index = index - 1;//从0-6
				repeatDays[index] = true;
			}
		}
		// The enabled bit passes through unchanged and is stored both as the 0/1 enabled field and
		// as bit 7 of the rebuilt days byte.
		boolean enabled = ByteUtils.isBitSet(dayOfWeek, 7);
		ts.setEnabled(enabled==true? 1 : 0);
		ts.setDays(encodeWeekBits(repeatDays, enabled));//将偏移后的天数和最高位的标志结合起来
		// These are the local values, narrowed back to bytes.
		ts.setHour((byte)h);//换算后的小时
		ts.setMinute((byte)m);//换算后的分钟
		return ts;
	}
	
	/**
	 * 将switcher的本地时间换算为UTC时间
	 * @param switcher
	 * @return {@link TimeSwitcher} 新的switcher,不修改传入的switcher
	 */
	public static TimeSwitcher rebaseSwitcher(TimeSwitcher switcher){
		// Working on a copy leaves the caller's switcher as it was. Slot, the enabled field and
		// action carry over untouched.
		TimeSwitcher ts = new TimeSwitcher(switcher.getSlot(),switcher.getDays(),switcher.getEnabled(),switcher.getAction(),switcher.getHour(),switcher.getMinute());
		//其他属性不变，只重新生成星期和小时分钟
		byte[] originalBytes = new byte[2];//原始byte属性
		byte dayOfWeek = ts.getDays();
		originalBytes[0] = dayOfWeek;
		// Enabled is read from bit 7 of the days byte, not from the separate enabled field.
		boolean enabled = ByteUtils.isBitSet(ts.getDays(), 7);
		int hour = ts.getHour();
		int minute = ts.getMinute();
		//返回UTC的hour和minute及偏移天数，本地时间--->UTC
		Map<String,Integer> nowUtcTimeMap = localToUtc(hour, minute);
		int nh = nowUtcTimeMap.get("targetHour");
		int nm = nowUtcTimeMap.get("targetMinute");
		int distanceDays = nowUtcTimeMap.get("distance");
		// Both branches write the inverse of the original bit 7 as the new top bit. A non-zero
		// shift rebuilds the low seven bits, while a zero shift keeps them as they are.
		if(distanceDays != 0){
			//用数组拼接的方式再构建二进制
			boolean[] selectedOfOriginal = new boolean[7];
			for(int i=0; i<7; i++){
				selectedOfOriginal[i] = ByteUtils.isBitSet(originalBytes[0], i);//原始selection
			}
			dayOfWeek = encodeShiftedDays(selectedOfOriginal, distanceDays, !enabled?true:false);
		}
		else{//偏移为0时只翻转最高位
			dayOfWeek = ByteUtils.setBit(originalBytes[0], 7, !enabled);
		}
		ts.setDays(dayOfWeek);
		ts.setHour((byte)nh);//UTC的小时
		ts.setMinute((byte)nm);//UTC的分钟
		return ts;
	}
	
	
	/**
	 * @param days
	 * @param descriptionArray 描述固定7个数据
	 * @return 选中天的描述,以", "分隔
	 */
	public static String describeDays(byte days, String[] descriptionArray){
		StringBuilder builder = new StringBuilder();//描述
		// Bit i picks descriptionArray[i], so the array needs at least seven entries, and index i
		// labels day bit i. Bit 7 is never read.
		for(int i=0; i<7; i++){//0-6
			if(ByteUtils.isBitSet(days, i)){//第i位为1
				builder.append(descriptionArray[i]).append(", ");
			}
		}
		String dayDescription = "";
		// With no day bits set, nothing is appended and "" is returned. Otherwise the trailing ",
		// " is cut, so bits 0 and 2 with labels a..g give "a, c".
		if(builder.length() > 0){
			builder.delete(builder.length()-2, builder.length());//去掉末尾的", "
			dayDescription = builder.toString();
		}
		return dayDescription;
	}
	
	/**
	 * Pads single-digit values with a leading zero: 7 gives "07", while 12 stays "12".
	 */
	private static String fillBlank(int time){ //如果只有个位数，十位补零
        return time >= 10 ? String.valueOf(time) : "0" + String.valueOf(time);
    }
	
	/**
	 * For example, formatTime(9, 5) returns "09:05".
	 */
	public static String formatTime(int hour,int minute) {
        return fillBlank(hour) + ":" + fillBlank(minute); 
    }
    
    /*****时间工具*****/
    /**
     * 当前时间加上给定的小时和分钟后,换算为UTC的小时和分钟
     * @param targetHour
     * @param targetMinute
     * @return [hour, minute]
     */
    public static int[] toUtcHourMinute(int targetHour, int targetMinute){
    	// Starts from the current local time and moves it forward by the given span. It then
    	// subtracts the zone and daylight-saving offsets read at that moved instant, so the hour
    	// and minute fields read as UTC. Example: at 10:00 in UTC+8, adding 1 h 30 min gives
    	// 11:30, and minus 8 h gives {3, 30}.
    	Calendar time = Calendar.getInstance();
    	time.add(Calendar.MILLISECOND, targetHour * 60 * 60 * 1000 + targetMinute * 60 * 1000);
    	time.add(Calendar.MILLISECOND, -(time.get(Calendar.DST_OFFSET) + time.get(Calendar.ZONE_OFFSET)));
    	return new int[]{time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)};
    }
    /**
     * 将本地的小时和分钟换算为UTC时间
     * @param targetHour 本地的小时
     * @param targetMinute 本地的分钟
     * @return {targetHour,targetMinute,distance} UTC的小时、分钟及与本地相差的天数
     * @see #utcToLocal(int, int)
     */
    public static Map<String,Integer> localToUtc(int targetHour, int targetMinute){
    	Map<String,Integer> map = new HashMap<String,Integer>();
    	// Today's date in the default zone, with the current seconds kept, serves as the base day.
    	Calendar c = Calendar.getInstance();
    	//设定本地的小时和分钟
    	c.set(Calendar.HOUR_OF_DAY, targetHour);
        c.set(Calendar.MINUTE, targetMinute);
        //获取本地时间的星期几,并转成0-6
        int currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;//DAY_OF_WEEK是1-7数字
        // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7, the numbering the day bits
        // use.
        int currentDay = currentDayOfWeek == 0 ? 7 : currentDayOfWeek;//星期天0->7,得到1-7
        //调整时区为UTC
        c.add(Calendar.MILLISECOND, -(c.get(Calendar.DST_OFFSET) + c.get(Calendar.ZONE_OFFSET)));
        //获取UTC时间的星期几
        currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        int utcDay = currentDayOfWeek == 0 ? 7 : currentDayOfWeek;
        //UTC的星期-本地的星期得到偏差天数
        int distance = utcDay - currentDay;
        // A raw difference of 6 or -6 means the shift crossed the Sunday/Monday boundary. Local
        // Monday (1) at 05:00 in UTC+8 becomes UTC Sunday (7), and 7-1=6 really means one day
        // back.
        if(distance == 6){//跨周的情况
        	distance = -1;
        }else if(distance == -6){//反之同理
        	distance = 1;
        }
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        map.put("targetHour", h);
        map.put("targetMinute", m);
        map.put("distance", distance);
    	return map;
    }
    /**
	 * 将UTC的小时和分钟换算为本地时间
	 * @param targetHour UTC的小时
	 * @param targetMinute UTC的分钟
	 * @return {targetHour,targetMinute,distance} 本地的小时、分钟及与UTC相差的天数
	 */
	private static Map<String,Integer> utcToLocal(int targetHour, int targetMinute){
		Map<String,Integer> map = new HashMap<String,Integer>();
		// Mirrors localToUtc: the hour and minute are set on today's date and the offsets are
		// added instead of subtracted, so distance is the local day minus the UTC day.
		Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, targetHour);
        c.set(Calendar.MINUTE, targetMinute);
        //转换为本地时间前的星期几
        int currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        int currentDay = currentDayOfWeek == 0 ? 7 : currentDayOfWeek;
        c.add(Calendar.MILLISECOND, c.get(Calendar.DST_OFFSET) + c.get(Calendar.ZONE_OFFSET));
        currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        int nativeDay = currentDayOfWeek == 0 ? 7 : currentDayOfWeek;
        //本地的星期-UTC的星期得到偏差天数
        int distance = nativeDay - currentDay;
        if(distance == 6){
        	distance = -1;
        }else if(distance == -6){
        	distance = 1;
        }
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        map.put("targetHour", h);
        map.put("targetMinute", m);
        map.put("distance", distance);
        return map;
	}
	
	/**
     * 计算当前UTC时间到给定小时和分钟的时间差
     * @return long[] ：{hour,minute}
     */
    public static long[] timeUntil(int targetHour, int targetMinute) { 
    	// Shifting now back by the zone and DST offsets makes the calendar fields show the UTC
    	// wall clock, so the target is compared in UTC.
    	Calendar time = Calendar.getInstance();
    	time.add(Calendar.MILLISECOND, -(time.get(Calendar.DST_OFFSET) + time.get(Calendar.ZONE_OFFSET)));
    	final long currentTimeInMillis = time.getTimeInMillis();
    	// Seconds and milliseconds stay those of now, so the difference is a whole number of
    	// minutes.
    	time.set(Calendar.HOUR_OF_DAY, targetHour);
    	time.set(Calendar.MINUTE, targetMinute);
    	long timeMillis = time.getTimeInMillis();
    	//已经过去则推后一天
    	if(timeMillis - currentTimeInMillis < 0){
    		timeMillis += DateUtils.DAY_IN_MILLIS;
    	}
		long differenceMillis = timeMillis - currentTimeInMillis;//剩余毫秒数
		long hour = differenceMillis / (60 * 60 * 1000);
		long minute = (differenceMillis - hour * 60 * 60 * 1000) / (60 * 1000);
		long[] diff = new long[2];
		diff[0] = hour;
		diff[1] = minute;
		return diff;
	}
    
}
