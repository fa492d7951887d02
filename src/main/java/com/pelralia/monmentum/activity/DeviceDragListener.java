/*
 * Handles a drop in the scene device list. It moves the dragged item in the adapter, then
 * renumbers every device and writes each one back through its DAO. Kind 1 devices are saved as
 * WiFi and every other kind as RF. Each group gets its own order sequence, so an order number is a
 * position within its table, not within the mixed list.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.AbstractSceneDevice;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.widget.DragSortListener;

import java.util.List;

/**
 * Drag-reordering callback for the scene device ListView.
 * Persists updated order numbers to both WiFi and RF device tables.
 */
class DeviceDragListener implements DragSortListener {

    final AddMainSceneDeviceActivity activity;

    DeviceDragListener(AddMainSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void drop(int from, int to) {
        // The item is read before moveDevice so that from still points at the dragged device.
        AbstractSceneDevice draggedItem = (AbstractSceneDevice) activity.deviceAdapter.getItem(from);
        activity.deviceAdapter.moveDevice(draggedItem, to);

        List<AbstractSceneDevice> reordered = activity.deviceAdapter.getDevices();
        SceneWifiDeviceDao wifiDeviceDao = new SceneWifiDeviceDao();
        SceneRfDeviceDao rfDeviceDao = new SceneRfDeviceDao();

        if (reordered != null && !reordered.isEmpty()) {
            // For example, the list [wifi, rf, wifi] gives the WiFi devices orders 0 and 1 and the
            // RF device order 0.
            int wifiIndex = 0;
            int rfIndex = 0;
            for (int i = 0; i < reordered.size(); i++) {
                AbstractSceneDevice item = reordered.get(i);
                if (item.getDeviceKind() == 1) {
                    item.setOrderNumber(wifiIndex);
                    wifiDeviceDao.updateDevice((SceneWifiDevice) item, false);
                    wifiIndex++;
                } else {
                    item.setOrderNumber(rfIndex);
                    rfDeviceDao.updateDevice((SceneRfDevice) item, false);
                    rfIndex++;
                }
            }
            // The list is redrawn only after every row has been written, and only when the list
            // was non-empty.
            activity.deviceAdapter.notifyDataSetInvalidated();
        }
    }
}
