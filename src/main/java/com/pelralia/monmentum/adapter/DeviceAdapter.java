package com.pelralia.monmentum.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Device list with a power switch, an edit icon and a delete checkbox per row. Selected state is the
 * checkbox state.
 */
public class DeviceAdapter extends BaseAdapter {

	private static final String TAG = DeviceAdapter.class.getSimpleName();

	private List devices = null;
	/**
	 * When true, power and edit controls are shown and the delete checkbox is hidden. When false,
	 * the reverse applies.
	 */
	private boolean normalMode = true;
	Context context;
	Handler handler;

	public DeviceAdapter(List devices, Context context, Handler handler) {
		this.devices = devices;
		this.context = context;
		this.handler = handler;
	}

	public List getDevices() {
		return devices;
	}

	/**
	 * The device is removed first, so newIndex counts positions in the shortened list. A newIndex
	 * above the size throws.
	 */
	public void moveDevice(Device device, int newIndex) {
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

	/**
	 * Returns null for a null or empty list, but an empty list when no device is selected.
	 */
	public List getSelectedDevices() {
		if (devices == null || devices.isEmpty()) {
			return null;
		}
		List selectedDevices = new ArrayList();
		Iterator it = devices.iterator();
		while (it.hasNext()) {
			Device device = (Device) it.next();
			if (device.isSelected()) {
				selectedDevices.add(device);
			}
		}
		return selectedDevices;
	}

	/**
	 * Each device is matched with equals and only its first occurrence is removed. A null or empty
	 * argument does nothing.
	 */
	public void removeDevices(List devices) {
		if (devices == null || devices.isEmpty()) {
			return;
		}
		Iterator it = devices.iterator();
		while (it.hasNext()) {
			Device device = (Device) it.next();
			this.devices.remove(device);
		}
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
		final Device device = (Device) devices.get(position);

		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		DeviceViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.device_item, null);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new DeviceViewHolder(this);

			holder.nameText = convertView
					.findViewById(R.id.tv_electric_name);
			holder.statusText = convertView
					.findViewById(R.id.tv_online_status);
			holder.switchButton = convertView
					.findViewById(R.id.btn_switch);
			holder.progressBar = convertView
					.findViewById(R.id.pb_wait);
			holder.deleteCheckBox = convertView
					.findViewById(R.id.cb_delete);
			holder.editIcon = convertView
					.findViewById(R.id.iv_edit);
			holder.onlineSwitchLayout = convertView
					.findViewById(R.id.fl_online_switch);

			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the views.
			holder = (DeviceViewHolder) convertView.getTag();
		}

		// The rest of this method decides visibility: first by online-or-authorized, then by
		// normalMode.
		holder.deleteCheckBox.setVisibility(normalMode ? View.GONE : View.VISIBLE);

		if (device.isOnline() || device.isAuthorized()) {
			if (normalMode) {
				holder.onlineSwitchLayout.setVisibility(View.VISIBLE);
				holder.switchButton.setVisibility(View.VISIBLE);
				holder.statusText.setVisibility(View.GONE);
				holder.editIcon.setVisibility(View.VISIBLE);

				// Waiting takes priority over the on state: it hides the switch and shows the
				// progress bar.
				if (device.isOn() && !device.isWaiting()) {
					holder.switchButton
							.setBackgroundResource(R.drawable.power_on_big);
					holder.progressBar.setVisibility(View.GONE);
				} else if (!device.isOn() && !device.isWaiting()) {
					holder.switchButton
							.setBackgroundResource(R.drawable.power_off_big);
					holder.progressBar.setVisibility(View.GONE);
				} else if (device.isWaiting()) {
					holder.switchButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
				}
			} else {
				holder.onlineSwitchLayout.setVisibility(View.GONE);
				holder.editIcon.setVisibility(View.GONE);

			}
		} else {
			if (normalMode) {
				holder.onlineSwitchLayout.setVisibility(View.VISIBLE);
				holder.switchButton.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.editIcon.setVisibility(View.VISIBLE);
			} else {
				holder.onlineSwitchLayout.setVisibility(View.GONE);
				holder.editIcon.setVisibility(View.GONE);

			}

		}

		// prevents bug: OnCheckedChanged method will be invoked when view
		// recycler, and wrongly editing the model's value in the method
		holder.deleteCheckBox.setOnCheckedChangeListener(null);
		// The listener was cleared just before this line. Without that, setting the checkbox on a
		// recycled row would write the old row's value into this device.
		holder.deleteCheckBox.setChecked(device.isSelected());

		// New listeners are bound on every call so that each holds this row's device.
		DevicePowerClickListener onPowerClickListener = new DevicePowerClickListener(
				this, device);

		holder.switchButton.setOnClickListener(onPowerClickListener);

		DeviceCheckedListener onDeviceCheckedListener = new DeviceCheckedListener(
				this, device);

		holder.deleteCheckBox.setOnCheckedChangeListener(onDeviceCheckedListener);

		DeviceEditClickListener onDeviceEditClickListener = new DeviceEditClickListener(
				this, device);

		holder.editIcon.setOnClickListener(onDeviceEditClickListener);

		holder.nameText.setText(device.getDeviceName());

		return convertView;
	}

}
