/*
 * Prepares the app's folders under external storage when it is mounted: temp, icon, crash and
 * image directories plus an empty data.txt, all inside a momentum folder. If storage is not
 * mounted, every field stays null and newPhotoFile returns null.
 */
package com.pelralia.monmentum.storage;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageDirs {
	
	private File tempDir;
	private File iconDir;
	private File crashDir;
	private File dataFile;
	private File imageDir;
	
	public StorageDirs() {
		String sdcardState = Environment.getExternalStorageState();
    	// Each entry is created only if missing, so repeated construction reuses existing folders
    	// and does not truncate data.txt.
    	if(Environment.MEDIA_MOUNTED.equals(sdcardState)){
    		File sdcardDir = Environment.getExternalStorageDirectory();
            //create temp dir
        	String tmpPath = "/momentum" + "/temp";
        	tempDir = new File(sdcardDir, tmpPath);
        	if(!tempDir.exists()){
        		tempDir.mkdirs();
        	}
        	//create icon dir
        	String iconPath = "/momentum" + "/icon";
        	iconDir = new File(sdcardDir, iconPath);
        	if(!iconDir.exists()){
        		iconDir.mkdirs();
        	}
        	//create crash dir
        	String crashPath = "/momentum" + "/crash";
        	crashDir = new File(sdcardDir, crashPath);
        	if(!crashDir.exists()){
        		crashDir.mkdirs();
        	}
        	//create data.txt
        	String dataPath = "/momentum" + "/data.txt";
        	dataFile = new File(sdcardDir, dataPath);
        	if(!dataFile.exists()){
        		try {
					dataFile.createNewFile();
				} catch (IOException e) {
					// A failure to create data.txt is only printed, and dataFile still refers to
					// the path.
					e.printStackTrace();
				}
        	}
        	//create image dir
        	String imagePath = "/momentum"+"/image";
        	imageDir = new File(sdcardDir,imagePath);
        	if(!imageDir.exists()){
        		imageDir.mkdirs();
        	}
    	}
	}
	
	public File newPhotoFile(){
		if(tempDir == null){
			return null;
		}
		// Only names the file after the current milliseconds and creates nothing on disk. Two
		// calls in the same millisecond return the same path.
		String photoName = String.valueOf(System.currentTimeMillis()) + ".png";
		return new File(tempDir, photoName);
	}
	
	public File getTempDir() {
		return tempDir;
	}
	
	public File getIconDir() {
		return iconDir;
	}
	
	public File getDataFile() {
		return dataFile;
	}

}
