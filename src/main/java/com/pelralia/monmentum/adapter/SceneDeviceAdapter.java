package com.pelralia.monmentum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.AbstractSceneDevice;
import com.pelralia.monmentum.network.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of scene devices, each row with an icon, a kind mark, a name and a delete button; a row
 * click can delete that device.
 */
public class SceneDeviceAdapter extends BaseAdapter {

	private Context context;
	List devices = new ArrayList();
	private ArrayList buffer = new ArrayList();
	/**
	 * The delete button is shown only when this is false.
	 */
	private boolean normalMode = true;
	DeleteCallback deleteListener;

	public SceneDeviceAdapter(Context context, List devices) {
		this.context = context;
		this.devices = devices;

	}

	public List getDevices() {
		return devices;
	}

	/**
	 * An index outside 0..size-1 is ignored and leaves the list unchanged.
	 */
	public void removeDevice(int index) {
		if (index < devices.size() && index >= 0) {
			devices.remove(index);
			notifyDataSetChanged();
		}
	}

	public void setDeleteListener(DeleteCallback listener) {
		this.deleteListener = listener;
	}

	/**
	 * The device is removed first, so newIndex counts positions in the shortened list. A device
	 * not in the list is inserted, which grows the list. A newIndex above the size throws.
	 */
	public void moveDevice(AbstractSceneDevice device, int newIndex) {
		if (devices != null) {
			devices.remove(device);
			devices.add(newIndex, device);
			notifyDataSetChanged();
		}
	}

	public void setDevices(List devices) {
		this.devices = devices;
		notifyDataSetChanged();
	}

	public void setNormalMode(boolean normalMode) {
		this.normalMode = normalMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.		
		SceneDeviceViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_main_scene_device_item, parent, false);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new SceneDeviceViewHolder(this);
			holder.bigIcon = convertView
					.findViewById(R.id.iv_big_icon);
			holder.icon = convertView.findViewById(R.id.iv_icon);
			holder.nameText = convertView.findViewById(R.id.tv_name);
			holder.deleteButton = convertView
					.findViewById(R.id.btn_delete);

			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the views.
			holder = (SceneDeviceViewHolder) convertView.getTag();
		}

		// The bitmap is loaded again on every bind, including for recycled rows.
		Bitmap bitmap = BitmapUtil.loadBitmap(context,
				((AbstractSceneDevice) devices.get(position)).getImageName());

		// The corner radius is one eighth of the width, e.g. 12 px for a 96 px image.
		bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 8);	

		holder.bigIcon.setImageBitmap(bitmap);

		// Kind 1 gets the wifi mark and kind 2 the RF mark. Any other kind leaves the icon the
		// recycled row already had.
		if (((AbstractSceneDevice) devices.get(position)).getDeviceKind() == 1) {
			holder.icon.setImageResource(R.drawable.wifi_small_mark);
		} else if (((AbstractSceneDevice) devices.get(position)).getDeviceKind() == 2) {
			holder.icon.setImageResource(R.drawable.rf_small_mark);
		}

		holder.nameText.setText(((AbstractSceneDevice) devices.get(position))
				.getDeviceName());
		
		holder.deleteButton.setVisibility(normalMode?View.GONE:View.VISIBLE);
		
		// A new listener is made on every bind so that it holds this row's current position.
		DeleteClickListener deleteClickListener = new DeleteClickListener(this, position);
	    
		holder.deleteButton.setOnClickListener(deleteClickListener);
		
		return convertView;
	}
}
