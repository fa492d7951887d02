/*
 * Shows the stored messages in a list that has a select-and-delete mode. On each resume it reloads
 * the messages from MessageDao, builds a new adapter with one unchecked flag per message, and
 * marks all messages read. It then shows a progress dialog and schedules a refresh task to run two
 * seconds later. checkedStates runs parallel to messages by index and is handed to the adapter, so
 * it must be rebuilt whenever messages changes. The hardware back key goes through goBack, which
 * leaves selection mode before it finishes the activity.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.adapter.MessageListAdapter;
import com.pelralia.monmentum.dao.MessageDao;
import com.pelralia.monmentum.domain.Message2;
import com.pelralia.monmentum.widget.OnItemCheckedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MessageListActivity extends Activity {
	
	private static final String TAG = MessageListActivity.class.getSimpleName();
	
	private ListView listView;

    private ImageView backButton;
    
    private Timer timer;
    
    private Context context;
    
    private ProgressDialog progressDialog;
    
    //数据
    private List messages = new ArrayList();
    MessageListAdapter adapter;

    //删除模式，显示全选的按钮和删除按钮
    boolean selectMode = false;
    LinearLayout deleteLayout;
    CheckBox selectAllBox;
    private ImageView deleteButton;
    //消息是否被选中，决定复选框的状态
    List checkedStates = new ArrayList();
    
    /**
     * Asks before deleting. The positive button hands the given list to
     * ConfirmDeleteDialogListener, and the neutral button goes to CancelDialogListener.
     */
    final void confirmDelete(List list){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(R.string.delete_notify).setPositiveButton(R.string.confirm, new ConfirmDeleteDialogListener(this, list))
    			.setNeutralButton(R.string.cancel, new CancelDialogListener(this)).create();
    	builder.show();
    }
	
	private void initViews() {
		listView = findViewById(R.id.lv_message_list);
		listView.setOnItemLongClickListener(new MessageListLongClickListener(this));
		selectAllBox = findViewById(R.id.cb_select_all);
		// The select-all box is unchecked before its listener is attached, so this call triggers
		// no callback.
		selectAllBox.setChecked(false);
		selectAllBox.setOnCheckedChangeListener(new MessageListSelectAllListener(this));
		
		backButton = findViewById(R.id.iv_back);
		backButton.setOnClickListener(new MessageListBackClickListener(this));
		
		deleteLayout = findViewById(R.id.ll_delete);
		deleteButton = findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new MessageListDeleteClickListener(this));
	}
	
	//加载数据
	private void loadMessages(){
		// If getMessages returns null, nothing below runs and the list keeps whatever adapter it
		// had before.
		messages =  new MessageDao().getMessages();
		if (messages != null) {
			// Adds one false flag per message so that index i matches message i; for example,
			// three messages give [false, false, false].
			checkedStates.clear();
			for (int i = 0; i<messages.size(); i++) {
				checkedStates.add(false);
			}
			adapter = new MessageListAdapter(context, checkedStates, adapterListener, messages); 
		    listView.setAdapter(adapter);
	    	adapter.notifyDataSetChanged();
	    	// Messages are marked read only after they have been bound to the list.
	    	new MessageDao().markAllRead();
		}
	}
	
	/********************************* 刷新 ************************************/
	
	boolean keepCheckedStates = false;
	
	private OnItemCheckedListener adapterListener = new MessageListItemCheckListener(this);
	
	//刷新的定时器
	private void refreshList(){
		showProgress();

		// Each call creates a new Timer whose task runs once after 2000 ms, and refreshList runs
		// on every onResume.
		timer = new Timer();
		timer.schedule(new RefreshTimerTask(this), 2000);
	}
	
	/**
	 * Leaves select mode. It dismisses the progress dialog, hides the delete bar and the
	 * select-all box, unchecks every message, hides the adapter's checkboxes and resets every flag
	 * to false. adapter must already have been set by loadMessages.
	 */
	final void cancelSelection(){
		hideProgress();
		deleteLayout.setVisibility(View.GONE);
		selectAllBox.setVisibility(View.GONE);
		if (messages != null && !messages.isEmpty()) {
			for (int i=0; i<messages.size(); i++) {
                ((Message2) messages.get(i)).setChecked(false);
            }
		}
		selectMode = false;
        adapter.setCheckboxHidden(true);
        checkedStates.clear();
        // Rebuilding to messages.size() keeps the flags aligned with the list by index.
        for (int i = 0; i<messages.size(); i++) {
			checkedStates.add(false);
		}
        adapter.notifyDataSetChanged();
	}
	
	final void goBack(){
		// A visible delete bar also counts as selection mode, so back first closes the selection
		// even when selectMode is false.
		if(selectMode || deleteLayout.getVisibility() == View.VISIBLE) {
			cancelSelection();
        } else {
        	finish();
        }
	}
	
	//显示进度条
	public void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.refresh_tip));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	/**
	 * Returns true only if every flag is true, so an empty list gives true. Each element is
	 * unboxed as a Boolean in the loop.
	 */
	protected boolean isAllChecked(List list){
		boolean allChecked = true;
		for (boolean checked : (List<Boolean>) list) {
			if(!checked){
				allChecked = false;
				break;
			}
		}
		return allChecked;
	}
	
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		// context is kept so that dialogs and the adapter are built on this activity.
		context = this;
		initViews();
	}
	
	//机身的返回键
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the default finish never runs and goBack decides what happens
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	goBack();
        	return true; 
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A restart hides the delete bar and the select-all box, and onResume follows with a fresh
		// load.
		deleteLayout.setVisibility(View.GONE);
		selectAllBox.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadMessages();
		refreshList();
	}
}
