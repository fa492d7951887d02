/*
 * Shows the people_interaction layout and nothing else, with no listeners, state or service
 * binding.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelralia.monmentum.R;

/*
 * 人体感应
 */
public class PeopleInteractionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_interaction);
    }
    
}
