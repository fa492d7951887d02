/*
 * Lets the user name a new scene and pick its icon from a grid of eight bitmaps decoded from
 * drawables, then save it. Saving writes the chosen bitmap as a PNG into the icon directory and
 * queues its name through ImageQueueDao. It then builds a Scene with a random UUID id and the
 * trimmed name, stores it with SceneDao, and returns it to the caller under "scene_item" with
 * RESULT_OK. The tempFile path survives recreation through the instance-state bundle. Only
 * RESULT_OK activity results reach the ActivityResultDispatcher, which is rebuilt with a
 * SceneImageLoadCallback on every resume.
 */
package com.pelralia.monmentum.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelralia.droid.util.FileUtil;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.adapter.ImageGridAdapter;
import com.pelralia.monmentum.dao.ImageQueueDao;
import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.domain.ItemRecord;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.network.ActivityResultDispatcher;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AddSceneActivity extends Activity {
	
    private GridView iconGrid;
    private ImageView backView;
    private Button cancelButton,saveButton;
    EditText sceneNameEdit;    
    
    ImageGridAdapter iconAdapter;
	/**
	 * Written to and read from the instance-state bundle under the key "tempFilePath", so the path
	 * survives the activity being recreated.
	 */
	File tempFile;
	
    Context context;
    protected Resources resources;
    /**
     * Raw list of Bitmap objects whose indices match the grid adapter positions; saveIcon casts
     * the selected entry back to Bitmap.
     */
    protected List iconBitmaps;
    
    /**
     * This instance only lives until the first onResume, which replaces it; results are always
     * dispatched through the most recently built dispatcher.
     */
    ActivityResultDispatcher activityResultDispatcher = new ActivityResultDispatcher(this, new SceneImageLoadCallback(this));
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_scene);
        context = this;
        resources = getResources();
        initViews();
    }

    /**
     * An absent or empty stored path leaves tempFile untouched instead of creating a File for an
     * empty path.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			String tempFilePath = savedInstanceState.getString("tempFilePath");
			if (!StringUtils.isEmpty(tempFilePath)) {
				tempFile = new File(tempFilePath);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityResultDispatcher = new ActivityResultDispatcher(this,
				new SceneImageLoadCallback(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (tempFile != null) {
			outState.putString("tempFilePath", tempFile.getAbsolutePath());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		checkPermissions();
	}
	
	/**
	 * On API 23 and above, a missing CAMERA or READ_EXTERNAL_STORAGE grant triggers one request,
	 * with code 9, for both plus WRITE_EXTERNAL_STORAGE. The request is asynchronous, so false
	 * means a request was just issued, not that access was denied. Below API 23 it always returns
	 * true.
	 */
	final boolean checkPermissions(){
		boolean granted = false;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			if(ContextCompat.checkSelfPermission(context, permission.CAMERA)!=PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{
						permission.CAMERA,
						permission.READ_EXTERNAL_STORAGE,
						permission.WRITE_EXTERNAL_STORAGE
				}, 9);
			}
			else{
				granted = true;
			}
		}
		else{
			granted = true;
		}
		return granted;
	}

	private void initViews(){
    	sceneNameEdit = findViewById(R.id.scene_name);
    	
        iconGrid = findViewById(R.id.gv_icons);
        backView = findViewById(R.id.iv_back);
        cancelButton = findViewById(R.id.btn_cancel);
        saveButton = findViewById(R.id.btn_save);
        
    	// Must run before the adapter is built, because it assigns the iconBitmaps list the
    	// adapter is given.
    	loadIcons();        
        iconAdapter = new ImageGridAdapter(this, iconBitmaps);
        // Preselects position 0, so saveIcon always finds a selection even if the user never taps
        // the grid.
        iconAdapter.setSelected(0);
        iconGrid.setAdapter(iconAdapter);
        iconGrid.setOnItemClickListener(new SceneImageItemClickListener(this));
        
        backView.setOnClickListener(new AddSceneCancelClickListener(this));
        
        cancelButton.setOnClickListener(new AddSceneCancelClickListener(this));
        
        saveButton.setOnClickListener(new SceneSaveClickListener(this));
    }
	
	/**
	 * Fills iconBitmaps with seven built-in scene icons at indices 0 to 6 and the add marker at
	 * index 7. It always returns 0, and that value is ignored here.
	 */
	private int loadIcons(){
    	iconBitmaps = new ArrayList();
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_bedroom));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_children_room));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_kitchen));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_lie));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_shower_room));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_sitting_room));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_study));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.mark_add_normal));
    	
    	return 0;
    }
	
    /**
     * Derives the file name from the grid selection and writes the bitmap only when no file of
     * that name exists yet. For example, selection 3 gives "sce_3.png", which is written once and
     * reused afterwards.
     */
    protected String saveIcon() {
		StorageDirs sd = new StorageDirs();
		File dir = sd.getIconDir();

		int selectedIndex = iconAdapter.getSelected();
		Bitmap bitmap = (Bitmap) iconBitmaps.get(selectedIndex);
		String iconName = "";
		// 7 is the count of built-in icons. The add-marker position and anything after it get a
		// fresh UUID name, so each such save writes a new file.
		if (selectedIndex < 7) {
			iconName = "sce_" + selectedIndex + ".png";
		} else {
			String uuid = UUID.randomUUID().toString();
			iconName = uuid + ".png";
		}
		File file = new File(dir, iconName);
		
		// check if the file exists
		if (file.exists()) {
			return iconName;
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException ex) {
			// When the file cannot be opened, the error is logged and the name is still returned,
			// so the caller stores a name with no file behind it.
			Log.e("AddSceneActivity", ex.getMessage(), ex);
		} finally {
			FileUtil.closeQuietly(fos);
		}
		
		return iconName;
	}

    
	public void cancel(){
		finish();
	}
	
    /**
     * Saves the icon first so its name can go both into the image queue and onto the scene. The
     * scene is persisted before the result intent is set and the activity finishes.
     */
    public void save(){
        
        Scene scene = new Scene();
    	scene.setSceneId(UUID.randomUUID().toString());
    	
    	String iconName =saveIcon();
    	if(iconName != null){
    		ItemRecord record = new ItemRecord();
    		record.setImageName(iconName);
    		ImageQueueDao qdao = new ImageQueueDao();
    		qdao.addToImageQueue(record);
    		
    		scene.setImageName(iconName);
    	}
    	
    	// Trimmed but not checked for emptiness, so a blank field stores an empty scene name.
    	String sceneName = sceneNameEdit.getText().toString().trim();
		scene.setSceneName(sceneName);

		SceneDao dao = new SceneDao();
		dao.saveScene(scene, false);		
		
		Intent intent = new Intent();
		intent.putExtra("scene_item", scene);
		// The caller reads the new scene from the "scene_item" extra of this RESULT_OK intent.
		setResult(Activity.RESULT_OK, intent);

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are dropped entirely: neither super nor the dispatcher sees
		// them.
		if (resultCode == Activity.RESULT_OK) {
			 super.onActivityResult(requestCode, resultCode, data);
			activityResultDispatcher.dispatch(requestCode, resultCode, data);
		}
	}

}
