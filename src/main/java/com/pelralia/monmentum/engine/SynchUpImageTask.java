/*
 * Uploads at most one queued image per run to the cloud service as a multipart request. run()
 * takes the first ImageQueueDao entry and drops it if its name is empty or the file is missing
 * from the icon directory. Otherwise it posts the file with the access key and AppPrefs
 * credentials, and removes the entry only when the post succeeds. A MyApplication flag, cleared in
 * finally, stops runs from overlapping.
 */
package com.pelralia.monmentum.engine;

import android.content.Context;
import android.util.Log;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.dao.ImageQueueDao;
import com.pelralia.monmentum.domain.ItemRecord;
import com.pelralia.monmentum.storage.AppPrefs;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class SynchUpImageTask extends BaseTask {
	
	private AppPrefs credentials;
	
	public SynchUpImageTask(Context context){
		credentials = new AppPrefs(context);
	}
	
	
	
	@Override
	public void run(){
		// A run already in progress makes this call return at once.
		if(MyApplication.getInstance().isImageSyncing()){
			return;
		}
		MyApplication.getInstance().setImageSyncing(true);
		try{
			ImageQueueDao dao = new ImageQueueDao(); 
			// Only the head of the queue is handled; remaining entries wait for later runs.
			ItemRecord record = dao.findFirst();
			if(record==null){
				return;
			}
			String imageName = record.getImageName();
			// An entry with an empty image name has nothing to upload, so it leaves the queue.
			if(StringUtils.isEmpty(imageName)){
				dao.delete(record);
				return; 
			}
			StorageDirs dirs = new StorageDirs();
			File folder = dirs.getIconDir();
			// The file is resolved by name inside the icon directory.
			File imageFile = new File(folder, imageName);
			
			// the image no longer exists locally, drop it from the queue
			if(!imageFile.exists()){
				dao.delete(record);
				return;
			}
			
			MultipartEntity entity = new MultipartEntity(); 
	        Charset charset = Charset.forName("UTF-8");
	        // The StringBody constructor declares UnsupportedEncodingException, so it must be
	        // caught here.
	        try {
				entity.addPart("accessKey", new StringBody("YOUR_ACCESS_KEY", charset));
				entity.addPart("username", new StringBody(credentials.getUsername(), charset));
	        	entity.addPart("password", new StringBody(credentials.getPassword(), charset));
				entity.addPart("imageName", new StringBody(imageName, charset));
			} catch (UnsupportedEncodingException e1) {
				Log.e("SynchUpImageTask", e1.getMessage(), e1);
			}
	        entity.addPart("file", new FileBody(imageFile));
	        boolean result = false;
	    	try {
				result = post("https://cloud.example/device/image/upload", entity);
				Log.d("SynchUpImageTask", "result : " + result);
			} catch (Exception e1) {
				Log.e("SynchUpImageTask", e1.getMessage(), e1);
			} 
	    	// On failure the entry stays at the head of the queue and is tried again on the next
	    	// run.
	    	if(result){
	    		dao.delete(record);
	    	}
		} finally {
			MyApplication.getInstance().setImageSyncing(false);
		}
	}

}
