/*
 * Hosts a ViewPager with two pages for the same document: the order header and the order goods.
 * The id arrives under the uppercase key DOCUMENT_ID and is kept across recreation. It is
 * forwarded to each page under the lowercase key document_id, which those fragments read.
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

public class OrderInfoTabFragment extends Fragment {

    private String mDocumentId;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private String [] mTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDocumentId = savedInstanceState.getString("DOCUMENT_ID");
        } else {
            Bundle arguments = getArguments();
            mDocumentId = arguments.getString("DOCUMENT_ID");
        }
        View  view = inflater.inflate(R.layout.pagerfragment, container, false);

        mTitles = getResources().getStringArray(R.array.info_goods_tab_array);
        // The child fragment manager nests the pages in this fragment, so they are saved and
        // restored with it.
        mPagerAdapter = new PagerAdapter(this.getChildFragmentManager());
        mViewPager = view.findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDocumentId != null) {
            outState.putString("DOCUMENT_ID", mDocumentId);
        }
    }

    /**
     * Inner rather than static, so getItem and getCount read the enclosing fragment's mDocumentId
     * and mTitles at the time they are called.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            Bundle arguments = new Bundle();
            arguments.putString("document_id",mDocumentId);
            // Position 0 builds OrderInfoFragment and 1 builds OrderGoodsFragment; any other
            // position returns null. getCount takes the page count from info_goods_tab_array, so
            // that array's length and these cases must agree.
            switch (i) {
                case 0: {
                    fragment = new OrderInfoFragment();
                    fragment.setArguments(arguments);
                    break;
                }
                case 1: {
                    fragment = new OrderGoodsFragment();
                    fragment.setArguments(arguments);
                    break;
                }
            }
            return fragment;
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
