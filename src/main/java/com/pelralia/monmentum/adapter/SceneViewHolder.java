package com.pelralia.monmentum.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a scene cell's name and image views for SceneListAdapter to reuse on recycled cells.
 */
class SceneViewHolder {

	final SceneListAdapter owner;
	TextView nameView;
	ImageView imageView;

	SceneViewHolder(SceneListAdapter owner){
		this.owner = owner;
	}
}
