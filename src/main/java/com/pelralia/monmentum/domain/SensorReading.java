package com.pelralia.monmentum.domain;

/**
 * Plain holder for a reading's total, peak, ratio and count. total is the only double.
 */
public class SensorReading {
	
	private double total;
	private float peak;
	private float ratio;
	private int count;
	
	public int getCount() {
		return count;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public float getRatio() {
		return ratio;
	}
	public void setPeak(float peak) {
		this.peak = peak;
	}
	public double getTotal() {
		return total;
	}
	
}
