package com.pelralia.monmentum.view;

/**
 * One point of a LineGraph: its column, the label under it and its value.
 */
public class GraphPoint {

	private int index;
	private String label;
	private float value;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
