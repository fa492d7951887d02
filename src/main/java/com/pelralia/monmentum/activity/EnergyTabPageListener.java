/*
 * Keeps the day, month and year labels of EnergyMenuActivity in step with the ViewPager. When a
 * page is selected, the matching label gets the selected text color and the yellow background, and
 * the other two get the common text color and the gray background. The scroll callbacks are empty,
 * so the labels change only once a page is reported as selected.
 */
package com.pelralia.monmentum.activity;

import android.support.v4.view.ViewPager;

import com.pelralia.monmentum.R;

class EnergyTabPageListener implements ViewPager.OnPageChangeListener {
    
    final EnergyMenuActivity activity;
    
    EnergyTabPageListener(EnergyMenuActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // Pages map in order: 0 is day, 1 is month and 2 is year. Any other position changes
        // nothing, so the labels keep whatever highlight they already had.
        switch (position) {
            case 0:
                // Each case sets both the text color and the background of all three labels. Going
                // from page 2 to page 0 therefore also clears the year highlight, and no earlier
                // state is left behind.
                activity.dayLabel.setTextColor(activity.getResources().getColor(R.color.measure_common_text_selected_color));
                activity.monthLabel.setTextColor(activity.getResources().getColor(R.color.measure_common_text_color));
                activity.yearLabel.setTextColor(activity.getResources().getColor(R.color.measure_common_text_color));
                activity.dayLabel.setBackgroundResource(R.drawable.jl_bg_yellow);
                activity.monthLabel.setBackgroundResource(R.drawable.jl_bg_gray);
                activity.yearLabel.setBackgroundResource(R.drawable.jl_bg_gray);
                break;
            case 1:
                activity.dayLabel.setTextColor(activity.getResources().getColor(R.color.measure_common_text_color));
                activity.monthLabel.setTextColor(activity.getResources().getColor(R.color.measure_common_text_selected_color));
                activity.yearLabel.setTextColor(activity.getResources().getColor(R.color.measure_common_text_color));
                activity.dayLabel.setBackgroundResource(R.drawable.jl_bg_gray);
                activity.monthLabel.setBackgroundResource(R.drawable.jl_bg_yellow);
                activity.yearLabel.setBackgroundResource(R.drawable.jl_bg_gray);
                break;
            case 2:
                activity.dayLabel.setTextColor(activity.getResources().getColor(R.color.measure_common_text_color));
                activity.monthLabel.setTextColor(activity.getResources().getColor(R.color.measure_common_text_color));
                activity.yearLabel.setTextColor(activity.getResources().getColor(R.color.measure_common_text_selected_color));
                activity.dayLabel.setBackgroundResource(R.drawable.jl_bg_gray);
                activity.monthLabel.setBackgroundResource(R.drawable.jl_bg_gray);
                activity.yearLabel.setBackgroundResource(R.drawable.jl_bg_yellow);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
    
}
