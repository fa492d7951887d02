/*
 * Edits a scene's name and icon. The scene comes from the "sceneItem" extra, and its current icon
 * file is decoded from the icon directory. initViews fills the name field, builds the icon grid
 * through loadIcons and attaches the click listeners. On save, the selected bitmap is written as a
 * PNG and queued, and the scene is updated through SceneDao. The scene is then returned to the
 * caller with RESULT_OK under the "scene_item" key. Activity results and the saved tempFile path
 * are handled the same way as in the device editor.
 */
package com.pelralia.monmentum.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Selection;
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
import com.pelralia.monmentum.network.PermissionUtil;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditSceneActivity extends Activity {
	
	/**
	 * Holds the scene's stored image name until loadIcons runs; for built-in names, loadIcons then
	 * cuts it down, so "sce_4.png" becomes "4.png".
	 */
	private String iconName;
	protected Resources resources;
	EditText nameEditText;
	private GridView iconGrid;
	private ImageView backIcon;
	private Button saveButton;
	private Button cancelButton;
	/**
	 * Decoded from the scene's current icon file; it only enters the grid when the name is a
	 * custom one, longer than 10 characters.
	 */
	private Bitmap iconBitmap = null;
	private Scene scene = null;
	
	ImageGridAdapter iconAdapter;
	Context context;
	protected List icons;
	
	File tempFile;
    /**
     * Created with the activity so a result delivered before the first onResume still has a
     * dispatcher.
     */
    ActivityResultDispatcher activityResultDispatcher = new ActivityResultDispatcher(this, new EditSceneImageLoadCallback(this));
	
	private void initViews(){
		nameEditText = findViewById(R.id.scene_name);
		Intent intent = getIntent();
		if ( intent != null ) {
			scene = intent.getParcelableExtra("sceneItem");
			// Filled before the views below are found, because only the name field is needed at
			// this point.
			nameEditText.setText(scene.getSceneName());
			iconName = scene.getImageName();
			StorageDirs storageDirs = new StorageDirs();
			File iconDir = storageDirs.getIconDir();
			// The stored name is resolved inside the icon directory, where saveIcon writes its
			// files.
			iconBitmap = BitmapFactory.decodeFile(iconDir.getAbsolutePath() + File.separator + iconName);
			Editable etext = nameEditText.getText();		
			Selection.setSelection(etext, etext.length()); //设置光标置改名的文字尾；
		}
		iconGrid = findViewById(R.id.gv_icons);
		backIcon = findViewById(R.id.iv_back);
		cancelButton = findViewById(R.id.btn_cancel);
		saveButton = findViewById(R.id.btn_save);
		// Needs resources, which onCreate sets before calling initViews, and iconBitmap from the
		// block above.
		int selectedIndex = loadIcons();
		iconAdapter = new ImageGridAdapter(this, icons);
		iconAdapter.setSelected(selectedIndex);
		iconGrid.setAdapter(iconAdapter);
		iconGrid.setOnItemClickListener(new EditSceneImageClickListener(this));
		backIcon.setOnClickListener(new EditSceneCancelListener(this));
		cancelButton.setOnClickListener(new EditSceneCancelListener(this));
		saveButton.setOnClickListener(new EditSceneSaveListener(this));
	}
	
	/**
	 * Returns the index to select. A built-in name such as "sce_4.png" loses its prefix, giving
	 * "4.png"; splitting on the dot gives "4", so index 4. A custom name adds iconBitmap at index
	 * 7 and the marker at 8, and size 9 minus 2 selects 7. An empty name selects 0.
	 */
	private int loadIcons() {
		icons = new ArrayList();
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_bedroom));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_children_room));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_kitchen));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_lie));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_shower_room));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_sitting_room));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.secondary_study));
		if ( !StringUtils.isEmpty(iconName) && iconName.length() > 10 ) {
			icons.add(iconBitmap);
		}
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.mark_add_normal));
		int selectedIndex = 0;
		if (!StringUtils.isEmpty(iconName)) {
			if ( iconName.length() <= 10 ) {
				// Changes the field itself, so later code in this class sees the shortened name,
				// not the stored one.
				iconName = iconName.replace("sce_", "");
				String[] info = iconName.split("[.]"); 
				selectedIndex  = Integer.parseInt(info[0]);
			} else {
				selectedIndex = icons.size() - 2; //选择前一个图标；
			}
		} 
		return selectedIndex;
	}
	
	final boolean checkPermissions() {
		boolean granted = true;
		if (!PermissionUtil.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
			9);
			granted = false;
		}
		return granted;
	}
	
	protected String saveIcon() {
		StorageDirs storageDirs = new StorageDirs();
		File iconDir = storageDirs.getIconDir();
		int selectedIndex = iconAdapter.getSelected();
		Bitmap bitmap = (Bitmap) icons.get(selectedIndex);
		String filename;
		// Built-in indexes 0 to 6 use fixed names like "sce_0.png"; any other index gets a new
		// random name each save.
		if ( selectedIndex < 7 ) {
			filename = "sce_" + selectedIndex + ".png";
		} else {
			filename = UUID.randomUUID().toString() + ".png";
		}
		File file = new File(iconDir, filename);
		// An existing built-in file is reused as it is, with no rewrite.
		if (!file.exists()) { 
			FileOutputStream outputStream = null;
	        try {
	        	outputStream = new FileOutputStream(file);
	    		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			} catch (FileNotFoundException e) {
				Log.e("EditSceneActivity",e.getMessage(), e);		
				// Nothing was written, so save() keeps the scene's current icon.
				filename = null;
			} finally {
				FileUtil.closeQuietly(outputStream);
			}	    			
		}
		return filename;
	}
	
	public void cancel() {
		finish();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach super and the dispatcher; cancelled ones are ignored.
        if ( resultCode == RESULT_OK ) {
            super.onActivityResult(requestCode, resultCode, data);
            activityResultDispatcher.dispatch(requestCode, resultCode, data);
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_scene);
		context = this;
		// Set before initViews because loadIcons decodes the built-in icons from it.
		resources = getResources();
		initViews();
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        if ( savedInstanceState != null ) {
	        String path = savedInstanceState.getString("tempFilePath");
	        if ( !StringUtils.isEmpty(path) ) {
	        	tempFile = new File(path);
	        }
        }
    }

	@Override
	protected void onResume() {
	    super.onResume();
	    // Binds a fresh dispatcher on each resume, replacing the one created with the activity.
	    activityResultDispatcher = new ActivityResultDispatcher(this, new EditSceneImageLoadCallback(this));
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if ( tempFile != null ) {
        	outState.putString("tempFilePath", tempFile.getAbsolutePath()); 
        }
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Repeats the camera and storage request, code 9, each time the screen starts while either
		// permission is missing.
		checkPermissions();
	}

	/**
	 * Every save puts the image name in the queue, even when it has not changed, unless its file
	 * could not be written. It then stores the trimmed name and returns the scene with RESULT_OK.
	 */
	public void save() {
		String imageName = saveIcon();
		if ( imageName != null ) {
			ItemRecord item = new ItemRecord();
			item.setImageName(imageName);
			ImageQueueDao dao = new ImageQueueDao();
			dao.addToImageQueue(item);	
			scene.setImageName(imageName);
		}
		String sceneName = nameEditText.getText().toString().trim();
		scene.setSceneName(sceneName);
		SceneDao dao = new SceneDao();
		dao.updateScene(scene, false);
		
		Intent intent = new Intent();
		// The result key "scene_item" differs from the "sceneItem" key this screen reads, so
		// callers must use this one.
		intent.putExtra("scene_item", scene);
        setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
}
