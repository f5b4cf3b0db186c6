/*
 * Fills a pager with statistics pages for all agents; the string array sets the page count and
 * titles, and getItem picks each page's fragment by index.
 */
package ru.belroren.ecomsupervisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Hosts the statistics of all agents in a ViewPager: route figures, then document figures. Tab
 * titles come from R.array.all_agents_tab_array.
 */
public class AllAgentsTabFragment extends Fragment {
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private String[] mTitles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.pagerfragment, container, false);

		// Read before the adapter is attached, because getCount and getPageTitle index into
		// mTitles.
		mTitles = getResources().getStringArray(R.array.all_agents_tab_array);

		// Child fragment manager, as the pages are fragments nested inside this one.
		mPagerAdapter = new PagerAdapter(getChildFragmentManager());
		mViewPager = (ViewPager) root.findViewById(R.id.pager);
		mViewPager.setAdapter(mPagerAdapter);

		return root;
	}

	/** Пейджинг между вкладками */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Index 0 is the route page and every other index a new document page, so a third
			// title would show a second document page.
			if (index == 0)
				return new AllAgentsStatRouteFragment();
			return new AllAgentsStatDocFragment();
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
	}
}
