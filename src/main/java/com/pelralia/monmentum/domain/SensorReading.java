package com.pelralia.monmentum.domain;

/**
 * Plain holder for a reading's power, peak, current and voltage. power is the only double.
 */
public class SensorReading {
	
	private double power;
	private float peak;
	private float current;
	private int voltage;
	
	public int getVoltage() {
		return voltage;
	}
	public void setPower(double power) {
		this.power = power;
	}
	public void setCurrent(float current) {
		this.current = current;
	}
	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}
	public float getCurrent() {
		return current;
	}
	public void setPeak(float peak) {
		this.peak = peak;
	}
	public double getPower() {
		return power;
	}
	
}
