/*
 * Pulls the user's Wi-Fi devices, RF devices, scenes and scene memberships from the server and
 * mirrors them into the local database, then fetches any missing icon images named by those
 * records. run() calls the five sync methods in a fixed order. Each one does an authenticated GET
 * with the stored username and password, parses the JSON and applies the result inside one
 * database transaction; a failed or empty response leaves that table as it was. Most tables use a
 * mark-unsynced, upsert, mark-synced, delete-unsynced sweep, while Wi-Fi devices are wiped and
 * reinserted. Icons are fetched last, and the handler is sent one message at the end.
 */
package com.pelralia.monmentum.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.dao.RFDeviceDao;
import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.storage.AppPrefs;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Sync data from server
 */
public class SynchDownDataTask extends BaseTask {
	
	/**
	 * Supplies the username and password passed with every list request.
	 */
	private AppPrefs settings;
	/**
	 * Gets one empty message when run() finishes; run() reports nothing else.
	 */
	private Handler handler;
	/**
	 * Gives the directory that every icon is read from and written to.
	 */
	private StorageDirs fileStorage;
	
	/**
	 * The context is only used to open the preferences; no network or database work happens until
	 * run().
	 */
	public SynchDownDataTask(Context context, Handler handler) {
		this.handler = handler;
		settings = new AppPrefs(context);
		fileStorage = new StorageDirs();
	}
	
	/**
	 * Matches scenes by scene id, updating an existing row or inserting a new one, then keeps only
	 * the scenes the server listed.
	 */
	private void syncScenes() {
		Uri.Builder uriBuilder = Uri.parse("https://icomen.example/api/scene/list").buildUpon();
		uriBuilder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		Uri listUri = uriBuilder.build();
		String json = null;
		try {
			json = httpGet(listUri.toString(), settings.getUsername(), settings.getPassword());
		} catch (Exception ex) {
			Log.e("SynchDownDataTask", ex.getMessage(), ex);
		}
		// A caught exception leaves json null, so this one check skips both a failed request and
		// an empty body, and local scenes are kept rather than wiped.
		if (!StringUtils.isEmpty(json)) {
			List<Scene> remote = Scene.parseList(json);
			DatabaseHelper.getInstance().beginTransaction();
			SceneDao dao = new SceneDao();
			// Flags every row, then markSynced clears the flag on each scene returned, so
			// deleteUnsynced removes only local scenes the server no longer lists; for example
			// local ids 1,2,3 and remote 2,3,4 end as 2,3,4.
			dao.markAllUnsynced();
			for (Scene s : remote) {
				Scene local = dao.findBySceneId(s.getSceneId());
				if (local == null) {
					dao.saveScene(s, true);
				} else {
					dao.updateScene(s, true);
				}
				dao.markSynced(s);
			}
			// Comes after the whole loop, so no scene handled in this pass is deleted.
			dao.deleteUnsynced();
			DatabaseHelper.getInstance().setTransactionSuccessful();
			DatabaseHelper.getInstance().endTransaction();
		}
	}
	
	/**
	 * Same sweep for RF devices placed in scenes, keyed by MAC address, address code and scene id,
	 * so one RF device in two scenes is two separate rows.
	 */
	private void syncSceneRfDevices() {
		Uri.Builder uriBuilder = Uri.parse("https://icomen.example/api/scene/rf/list").buildUpon();
		uriBuilder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		Uri listUri = uriBuilder.build();
		String json = null;
		try {
			json = httpGet(listUri.toString(), settings.getUsername(), settings.getPassword());
		} catch (Exception ex) {
			Log.e("SynchDownDataTask", ex.getMessage(), ex);
		}
		if (!StringUtils.isEmpty(json)) {
			List<SceneRfDevice> remote = SceneRfDevice.parseList(json);
			DatabaseHelper.getInstance().beginTransaction();
			SceneRfDeviceDao dao = new SceneRfDeviceDao();
			dao.markAllUnsynced();
			for (SceneRfDevice d : remote) {
				// All three fields must match; a device whose address code changed on the server
				// is inserted as new and the old row is swept away.
				SceneRfDevice local = dao.findDevice(d.getMacAddress(), d.getAddressCode(), d.getSceneId());
				Log.i("SynchDownDataTask", "scene:" + d.getDeviceName());
				if (local == null) {
					dao.saveDevice(d, true);
				} else {
					dao.updateDevice(d, true);
				}
				dao.markSynced(d);
			}
			dao.deleteUnsynced();
			DatabaseHelper.getInstance().setTransactionSuccessful();
			DatabaseHelper.getInstance().endTransaction();
		}
	}
	
	/**
	 * Same sweep for Wi-Fi devices in scenes, keyed by MAC address and scene id only.
	 */
	private void syncSceneWifiDevices() {
		Uri.Builder uriBuilder = Uri.parse("https://icomen.example/api/scene/wifi/list").buildUpon();
		uriBuilder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		Uri listUri = uriBuilder.build();
		String json = null;
		try {
			json = httpGet(listUri.toString(), settings.getUsername(), settings.getPassword());
		} catch (Exception ex) {
			Log.e("SynchDownDataTask", ex.getMessage(), ex);
		}
		if (!StringUtils.isEmpty(json)) {
			List<SceneWifiDevice> remote = SceneWifiDevice.parseList(json);
			DatabaseHelper.getInstance().beginTransaction();
			SceneWifiDeviceDao dao = new SceneWifiDeviceDao();
			dao.markAllUnsynced();
			for (SceneWifiDevice d : remote) {
				SceneWifiDevice local = dao.findDevice(d.getMacAddress(), d.getSceneId());
				if (local == null) {
					dao.saveDevice(d, true);
				} else {
					dao.updateDevice(d, true);
				}
				dao.markSynced(d);
			}
			dao.deleteUnsynced();
			DatabaseHelper.getInstance().setTransactionSuccessful();
			DatabaseHelper.getInstance().endTransaction();
		}
	}
	
	/**
	 * Unlike the other sync methods, this clears the device table and inserts the server list, so
	 * no per-device lookup or unsynced flag is used.
	 */
	private void syncWifiDevices() {
		Uri.Builder uriBuilder = Uri.parse("https://icomen.example/api/device/wifi/list").buildUpon();
		uriBuilder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		Uri listUri = uriBuilder.build();
		String json = null;
		try {
			json = httpGet(listUri.toString(), settings.getUsername(), settings.getPassword());
		} catch (Exception ex) {
			Log.e("SynchDownDataTask", ex.getMessage(), ex);
		}
		if (!StringUtils.isEmpty(json)) {
			List<Device> remote = Device.parseList(json);
			DatabaseHelper.getInstance().beginTransaction();
			DeviceDao dao = new DeviceDao();
			// Runs whenever the response is non-empty, even if it parses to zero devices, in which
			// case no Wi-Fi devices remain locally.
			dao.deleteAllDevices();
			for (Device d : remote) {
				dao.addDevice(d, true);
			}
			DatabaseHelper.getInstance().setTransactionSuccessful();
			DatabaseHelper.getInstance().endTransaction();
		}
	}
	
	/**
	 * Same sweep for RF devices, keyed by the pair of MAC address and address code.
	 */
	private void syncRfDevices() {
		Uri.Builder uriBuilder = Uri.parse("https://icomen.example/api/device/rf/list").buildUpon();
		uriBuilder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		Uri listUri = uriBuilder.build();
		String json = null;
		try {
			json = httpGet(listUri.toString(), settings.getUsername(), settings.getPassword());
		} catch (Exception ex) {
			Log.e("SynchDownDataTask", ex.getMessage(), ex);
		}
		if (!StringUtils.isEmpty(json)) {
			List<RFDevice> remote = RFDevice.parseList(json);
			DatabaseHelper.getInstance().beginTransaction();
			RFDeviceDao dao = new RFDeviceDao();
			dao.markAllUnsynced();
			for (RFDevice d : remote) {
				RFDevice local = dao.findRFDevice(d.getMacAddress(), d.getAddressCode());
				if (local == null) {
					dao.addRFDevice(d, true);
				} else {
					dao.updateRFDevice(d, true);
				}
				dao.markRFDeviceSynced(d);
			}
			dao.deleteUnsyncedRFDevices();
			DatabaseHelper.getInstance().setTransactionSuccessful();
			DatabaseHelper.getInstance().endTransaction();
		}
	}
	
	/**
	 * Handles the five record types in turn with identical steps and reads the rows written by the
	 * sync methods before it. A failed download is logged and the loop moves on, so one bad icon
	 * does not stop the rest.
	 */
	private void downloadUploadedFiles() {
		File iconDir = fileStorage.getIconDir();
		DeviceDao deviceDao = new DeviceDao();
		List<Device> deviceList = deviceDao.getAllDevices();
		for (Device d : deviceList) {
			String iconName = d.getImageName();
			if (StringUtils.isBlank(iconName)) {
				continue;
			}
			// The icon name comes from server data and may hold separators or "..", so the next
			// check rejects a name such as "../x.png" whose resolved path leaves iconDir.
			File iconFile = new File(iconDir, iconName);
			if (!isInsideDir(iconDir, iconFile)) {
				continue;
			}
			if (iconFile.exists() && iconFile.length() == 0) {
				//if file created failed
				//length will be zero.
				//delete to redownload
				iconFile.delete();
			}
			// A non-empty file is never fetched again, so an icon replaced on the server under the
			// same name keeps its old local copy.
			if (iconFile.exists()) {
				continue;
			}
			// The name is appended as it stands, without URL encoding.
			String iconUrl = "https://icomen.example/UploadedFile/" + iconName;
			try {
				downloadFile(iconUrl, iconFile);
			} catch (Exception e) {
				Log.e("SynchDownDataTask", e.getMessage(), e);
			}
		}
		RFDeviceDao rfDeviceDao = new RFDeviceDao();
		List<RFDevice> rfDeviceList = rfDeviceDao.getAllRFDevices();
		for (RFDevice d : rfDeviceList) {
			String iconName = d.getImageName();
			if (StringUtils.isBlank(iconName)) {
				continue;
			}
			File iconFile = new File(iconDir, iconName);
			if (!isInsideDir(iconDir, iconFile)) {
				continue;
			}
			if (iconFile.exists() && iconFile.length() == 0) {
				//if file created failed
				//length will be zero.
				//delete to redownload
				iconFile.delete();
			}
			if (iconFile.exists()) {
				continue;
			}
			String iconUrl = "https://icomen.example/UploadedFile/" + iconName;
			try {
				downloadFile(iconUrl, iconFile);
			} catch (Exception e) {
				Log.e("SynchDownDataTask", e.getMessage(), e);
			}
		}
		SceneDao sceneDao = new SceneDao();
		List<Scene> sceneList = sceneDao.getScenes();
		for (Scene s : sceneList) {
			String iconName = s.getImageName();
			if (StringUtils.isBlank(iconName)) {
				continue;
			}
			File iconFile = new File(iconDir, iconName);
			if (!isInsideDir(iconDir, iconFile)) {
				continue;
			}
			if (iconFile.exists() && iconFile.length() == 0) {
				iconFile.delete();
			}
			if (iconFile.exists()) {
				continue;
			}
			String iconUrl = "https://icomen.example/UploadedFile/" + iconName;
			try {
				downloadFile(iconUrl, iconFile);
			} catch (Exception e) {
				Log.e("SynchDownDataTask", e.getMessage(), e);
			}
		}
		SceneRfDeviceDao sceneRfDeviceDao = new SceneRfDeviceDao();
		List<SceneRfDevice> sceneRfDeviceList = sceneRfDeviceDao.getDevices();
		for (SceneRfDevice d : sceneRfDeviceList) {
			String iconName = d.getImageName();
			if (StringUtils.isBlank(iconName)) {
				continue;
			}
			File iconFile = new File(iconDir, iconName);
			if (!isInsideDir(iconDir, iconFile)) {
				continue;
			}
			if (iconFile.exists() && iconFile.length() == 0) {
				iconFile.delete();
			}
			if (iconFile.exists()) {
				continue;
			}
			String iconUrl = "https://icomen.example/UploadedFile/" + iconName;
			try {
				downloadFile(iconUrl, iconFile);
			} catch (Exception e) {
				Log.e("SynchDownDataTask", e.getMessage(), e);
			}
		}
		SceneWifiDeviceDao sceneWifiDeviceDao = new SceneWifiDeviceDao();
		List<SceneWifiDevice> sceneWifiDeviceList = sceneWifiDeviceDao.getDevices();
		for (SceneWifiDevice d : sceneWifiDeviceList) {
			String iconName = d.getImageName();
			if (StringUtils.isBlank(iconName)) {
				continue;
			}
			File iconFile = new File(iconDir, iconName);
			if (!isInsideDir(iconDir, iconFile)) {
				continue;
			}
			if (iconFile.exists() && iconFile.length() == 0) {
				iconFile.delete();
			}
			if (iconFile.exists()) {
				continue;
			}
			String iconUrl = "https://icomen.example/UploadedFile/" + iconName;
			try {
				downloadFile(iconUrl, iconFile);
			} catch (Exception e) {
				Log.e("SynchDownDataTask", e.getMessage(), e);
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." segments and symbolic links, so the answer
	 * reflects where the file would really be written.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			// A null dir falls back to the process's current working directory.
			String base = (dir == null ? new File("") : dir).getCanonicalPath();
			// The trailing separator stops a sibling with a shared prefix from passing: base
			// /a/icons would otherwise accept /a/icons2/x.png. It also means the directory itself
			// does not count as inside.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			Log.e("SynchDownDataTask", e.getMessage(), e);
			// If a path can't be resolved, it is treated as outside, and the caller skips that
			// icon.
			return false;
		}
	}

	/**
	 * Devices are synced before scenes and scene memberships, and icons only after all tables are
	 * updated. An httpGet failure in one step is caught inside that step, so the later steps still
	 * run.
	 */
	@Override
	public void run() {
		syncWifiDevices();
		syncRfDevices();
		syncScenes();
		syncSceneWifiDevices();
		syncSceneRfDevices();
		downloadUploadedFiles();
		// 13107: sync-down finished
		handler.sendEmptyMessage(13107);
	}

}
