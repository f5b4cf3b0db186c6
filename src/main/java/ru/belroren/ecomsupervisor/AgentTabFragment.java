/*
 * Builds the agent screen as a swipeable pager of five tab fragments titled from the
 * agent_tab_array string array. onCreateView inflates the pager layout, attaches a PagerAdapter
 * backed by the child fragment manager and opens on position 1, the summary tab. The inner adapter
 * creates a new fragment for each position it is asked for. onActivityResult passes every result
 * on to all child pages.
 */
package ru.belroren.ecomsupervisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class  AgentTabFragment extends Fragment {
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private String[] mTitles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.pagerfragment, container, false);

		mTitles = getResources().getStringArray(R.array.agent_tab_array);

		// The child fragment manager is used because the pages live inside this fragment, and it
		// is also the list that onActivityResult walks over.
		mPagerAdapter = new PagerAdapter(getChildFragmentManager());
		mViewPager = (ViewPager) root.findViewById(R.id.pager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(1);

		return root;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Each child receives every result whatever its request code, so a page has to
                // ignore codes it did not start itself.
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

	/** Пейджинг между вкладками */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Positions must follow the order of titles in agent_tab_array. The statistics choice page
		 * at position 0 gets outlet_id set to the string "0" in its arguments.
		 */
		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			switch (index) {
			case 0:
				Bundle bundle = new Bundle();
				bundle.putString("outlet_id", "0");

				fragment = new StatisticChoiseFragment();
				fragment.setArguments(bundle);

				break;

			case 1:
				fragment = new AgentSummaryFragment();
				break;
			case 2:
				fragment = new AgentOrdersFragment();
				break;
			case 3:
				fragment = new AgentPaymentsFragment();
				break;
			case 4:
				fragment = new AgentReportsFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count comes from the title array, so that array and the switch in getItem
			// must be kept the same length.
			return mTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

	}
}
