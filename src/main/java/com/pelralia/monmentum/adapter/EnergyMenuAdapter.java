/*
 * Supplies the energy screens' pages from a caller-owned list of fragments, one page per element
 * in list order.
 */
package com.pelralia.monmentum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class EnergyMenuAdapter extends FragmentPagerAdapter {

	ArrayList fragments;

	public EnergyMenuAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * Both destroyItem overloads do nothing, which skips the base class's detaching of a page
	 * fragment, so pages that leave view stay attached.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

}
