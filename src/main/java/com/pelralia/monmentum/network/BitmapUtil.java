/*
 * Image helpers for the app's icons. loadBitmap decodes a named file from the StorageDirs icon
 * directory, and getRoundedCornerBitmap draws a bitmap into a new one with rounded corners.
 */
package com.pelralia.monmentum.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;

public final class BitmapUtil {
	
	private BitmapUtil(){}
	
	/**
	 * 按文件名读取图标目录中的图片
	 * @return 文件不存在或无法解码时为null
	 */
	public static Bitmap loadBitmap(Context context, String imageName){
		File iconDir = new StorageDirs().getIconDir();
		if(iconDir == null || imageName == null){
			return null;
		}
		return BitmapFactory.decodeFile(new File(iconDir, imageName).getAbsolutePath());
	}
	
	/**
	 * 生成圆角的副本，原图不变
	 * @param radius 圆角半径(px)
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius){
		// ARGB_8888 gives the output an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// The rounded rectangle drawn above acts as a mask. SRC_IN keeps source pixels only where
		// that mask is opaque, so the corners outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
}
