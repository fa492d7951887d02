/*
 * Applies a drag-and-drop reorder of the device list. The dragged device is moved in the adapter,
 * and every device's order number is rewritten to its new index and saved through DeviceDao. The
 * list is then invalidated so it redraws.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.widget.DragSortListener;

import java.util.List;

class MainDeviceSortListener implements DragSortListener {
    
    final MainActivity activity;
    
    MainDeviceSortListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void drop(int from, int to) {
        Device item = (Device) activity.deviceAdapter.getItem(from);
        activity.deviceAdapter.moveDevice(item, to);
        List<Device> items = activity.deviceAdapter.getDevices();
        if(items != null && !items.isEmpty()){
            Device device;
            DeviceDao dao = new DeviceDao();
            for(int i=0; i<items.size(); i++){
                device = items.get(i);
                // Every row is renumbered, so the stored orders always run 0 to n-1 with no gaps.
                // Moving index 2 to index 0 among four devices saves orders 0 to 3 in the new
                // sequence.
                device.setOrderNumber(i);
                dao.updateDevice(device, false);
            }
        }
        activity.deviceAdapter.notifyDataSetInvalidated();
    }
    
}
