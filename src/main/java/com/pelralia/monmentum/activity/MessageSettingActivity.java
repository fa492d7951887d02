/*
 * Lets the user turn message receiving on or off and, beneath it, the sound and vibrate options.
 * Saved values come from AppPrefs, which is created in onCreate before initViews reads it. onStart
 * syncs the receive toggle to the saved value after its checked-change listener has been attached.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.storage.AppPrefs;

/*
 * 消息推送的开关设置界面
 */
public class MessageSettingActivity extends Activity {
	
	private static final String TAG = MessageSettingActivity.class.getSimpleName();
	
	private ImageView backButton;
	private ToggleButton receiveToggle; 
	
	Button voiceButton, shakeButton;
	AppPrefs settings;
	Resources resources;
	
	boolean receiveEnabled = false, voiceEnabled = false;
	//声音的开关开启时改变声音按钮的背景
    private View.OnClickListener voiceClickListener = new MessageSoundToggleListener(this);
    
    boolean shakeEnabled = false;
	//震动的开关开启时改变震动按钮的背景
    private View.OnClickListener shakeClickListener = new MessageVibrateToggleListener(this);
	
	private void initViews() {
		backButton = findViewById(R.id.iv_back);
		receiveToggle = findViewById(R.id.tb_receive_message);
		voiceButton = findViewById(R.id.tb_voice);
		shakeButton = findViewById(R.id.tb_shake);
		// The sound and vibrate flags start from the saved state, so a click turns the shown state over.
		voiceEnabled = settings.isVoice();
		shakeEnabled = settings.isShake();
		
		/*
		 *  打开消息推送，按钮才能实时显示背景,判断是否开启接收消息
		 * 	is开启声音，改变声音按钮的背景
		 * 	is开启震动，改变震动按钮的背景
		 */
		if (settings.isReceive()) {
			// The sound and vibrate backgrounds reflect the saved state only while receiving is
			// on; otherwise the layout's own backgrounds stay.
			voiceButton.setBackgroundResource(settings.isVoice() ? 
					R.drawable.button_on : R.drawable.button_off);
			shakeButton.setBackgroundResource(settings.isShake() 
					? R.drawable.button_on : R.drawable.button_off);
		}
		//消息推开关的监听
		receiveToggle.setOnCheckedChangeListener(new MessageSwitchCheckListener(this));
		voiceButton.setOnClickListener(voiceClickListener);
		shakeButton.setOnClickListener(shakeClickListener);
		
		backButton.setOnClickListener(new MessageSettingCloseListener(this));
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting);
        // resources and settings must be set before initViews, because initViews reads settings
        // right away.
        resources = getResources();
        settings = new AppPrefs(this);
        initViews();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This runs after initViews has attached the listener, so the listener fires whenever the
		// saved value differs from the toggle's current state.
		receiveToggle.setChecked(settings.isReceive());
	}
}
