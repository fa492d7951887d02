/*
 * DragListener for MainActivity whose open, close and drag callbacks all do nothing, so drag
 * events get no reaction.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.view.DragListener;

class EmptyViewCallback implements DragListener {
	
	final MainActivity activity;
	
	EmptyViewCallback(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onOpen() {
		
	}

	@Override
	public void onClose() {
		
	}

	@Override
	public void onDrag(float percent) {
		
	}

}
