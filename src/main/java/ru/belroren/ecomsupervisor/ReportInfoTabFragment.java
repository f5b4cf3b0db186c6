/*
 * Shows one report as a swipeable two-page pager. The first page is ReportInfoFragment and the
 * second is ReportPhotoFragment, and both receive the same DOCUMENT_ID, which this fragment takes
 * from its arguments or saved state. Page titles and the page count both come from the
 * info_foto_tab_array string resource.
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

public class ReportInfoTabFragment extends Fragment {
	
	private String mDocumentId;

	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private String[] mTitles;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Saved state takes priority over arguments so the id survives recreation; on a first
		// creation the arguments must carry DOCUMENT_ID.
		if(savedInstanceState != null)
			mDocumentId = savedInstanceState.getString("DOCUMENT_ID");
		else
		    mDocumentId = getArguments().getString("DOCUMENT_ID");
		
		View viewLayout = inflater.inflate(R.layout.pagerfragment, container, false);
		
		mTitles = getResources().getStringArray(R.array.info_foto_tab_array);

		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		mPagerAdapter = new PagerAdapter(getChildFragmentManager());
		mViewPager = (ViewPager) viewLayout.findViewById(R.id.pager);
		mViewPager.setAdapter(mPagerAdapter);

		return viewLayout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mDocumentId != null)
		    outState.putString("DOCUMENT_ID",mDocumentId);
	}
	
	public class PagerAdapter extends FragmentStatePagerAdapter {
		
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each page gets a fresh Bundle holding the current mDocumentId, so pages that the state
		 * adapter rebuilds from their arguments still find their document.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			Bundle data = new Bundle();
			
			data.putString("DOCUMENT_ID", mDocumentId);
			
			switch (position) {
			case 0:
				result = new ReportInfoFragment();
				result.setArguments(data);
				break;

			case 1:
				result = new ReportPhotoFragment();
				result.setArguments(data);
				break;
				
			default:
				break;
			}
			return result;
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
