package com.pelralia.monmentum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * The energy graph: one line through the points of a GraphData, one column per point with its
 * label below, the unit in the top left corner and the column of the sub value marked. Values
 * run from the lowest to the highest point, as the scale beside the graph does.
 */
public class LineGraph extends View {

	private static final int LINE_COLOR = 0xFF3CB371;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private GraphData line;
	private String unit = "";
	private int subValue = -1;
	private int lineToFill = -1;

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setUnit(String unit) {
		this.unit = unit;
		invalidate();
	}

	/** The index of the point to mark (the first hour of a day, day of a month, month of a year); -1 for none. */
	public void setSubValue(int index) {
		subValue = index;
		invalidate();
	}

	/** The index of the line whose area down to the axis is filled. */
	public void setLineToFill(int index) {
		lineToFill = index;
		invalidate();
	}

	/** The graph has one line (index 0): each call replaces it with the new data. */
	public void addLine(GraphData data) {
		line = data;
		invalidate();
	}

	/** A HorizontalScrollView measures its child with no width limit: the width the fragments set counts. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getLayoutParams().width;
		super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textSize = paint.getTextSize();
		float top = textSize * 2;
		float bottom = getHeight() - textSize * 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		canvas.drawText(unit, 0, textSize, paint);
		canvas.drawLine(0, bottom, getWidth(), bottom, paint);
		if (line == null || line.getPoints().isEmpty()) {
			return;
		}
		List<GraphPoint> points = line.getPoints();
		float max = points.get(0).getValue();
		float min = max;
		for (GraphPoint p : points) {
			max = Math.max(max, p.getValue());
			min = Math.min(min, p.getValue());
		}
		float step = (float) getWidth() / points.size();
		float[] xs = new float[points.size()];
		float[] ys = new float[points.size()];
		path.reset();
		for (int i = 0; i < points.size(); i++) {
			GraphPoint p = points.get(i);
			xs[i] = (p.getIndex() + 0.5f) * step;
			// all points equal: they lie on the axis
			ys[i] = max == min ? bottom : bottom - (p.getValue() - min) / (max - min) * (bottom - top);
			if (i == 0) {
				path.moveTo(xs[i], ys[i]);
			} else {
				path.lineTo(xs[i], ys[i]);
			}
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setFakeBoldText(p.getIndex() == subValue);
			canvas.drawText(p.getLabel() == null ? "" : p.getLabel(), xs[i], bottom + textSize * 1.5f, paint);
			if (p.getIndex() == subValue) {
				canvas.drawLine(xs[i], top, xs[i], bottom, paint);
			}
		}
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setFakeBoldText(false);
		paint.setColor(LINE_COLOR);
		if (lineToFill == 0) {
			Path area = new Path(path);
			area.lineTo(xs[xs.length - 1], bottom);
			area.lineTo(xs[0], bottom);
			area.close();
			paint.setAlpha(0x40);
			canvas.drawPath(area, paint);
			paint.setAlpha(0xFF);
		}
		for (int i = 0; i < xs.length; i++) {
			canvas.drawCircle(xs[i], ys[i], paint.getStrokeWidth() * 2, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}
}
