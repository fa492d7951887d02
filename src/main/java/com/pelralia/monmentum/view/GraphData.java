package com.pelralia.monmentum.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of points one line of a LineGraph is drawn through.
 */
public class GraphData {

	private List<GraphPoint> points = new ArrayList<GraphPoint>();

	public void addPoint(GraphPoint point) {
		points.add(point);
	}

	public List<GraphPoint> getPoints() {
		return points;
	}
}
