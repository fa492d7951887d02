/*
 * Checks that DragLayout slides its content child to 60% of the layout width on open() and back on
 * toggle(), shows or hides the menu child to match, and reports each settled state to its
 * DragListener. The layout is built in code with the menu added first and the content second.
 */
package com.pelralia.monmentum.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragLayoutTest {

	@Test
	public void menuButtonOpensAndToggleClosesTheMenu() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DragLayout layout = new DragLayout(activity, null);
		View menu = new TextView(activity);
		View content = new FrameLayout(activity);
		layout.addView(menu);
		layout.addView(content);
		// Called by hand because no XML inflation takes place when the children are added in code.
		layout.onFinishInflate();
		final List<String> events = new ArrayList<String>();
		layout.setDragListener(new DragListener() {
			public void onOpen() {
				events.add("open");
			}

			public void onClose() {
				events.add("close");
			}

			public void onDrag(float percent) {
			}
		});
		activity.setContentView(layout);
		// Idling lays the view out, so getWidth() is non-zero before open().
		shadowOf(Looper.getMainLooper()).idle();

		layout.open();
		// One second of idle lets the slide finish before translation is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With a width of 480 the content must sit at 288, within half a pixel.
		assertEquals(layout.getWidth() * 0.6f, content.getTranslationX(), 0.5f);
		assertEquals(View.VISIBLE, menu.getVisibility());
		layout.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f, content.getTranslationX(), 0f);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		layout.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The third entry comes from the second toggle(), which reopens the menu.
		assertEquals("[open, close, open]", events.toString());
	}
}
