/*
 * Lets the user pick a report kind and a date period for one outlet, then opens
 * StatisticResultActivity for it. onCreateView restores the outlet id and shows the period held in
 * the static EcommApplication.mAgentBeginDate and mAgentEndDate. It wires three report buttons to
 * callStatistic and an image button to DateFilterDialog. The dialog answers through
 * onActivityResult with request code FILTR_REQUEST, and onSetPeriod writes the new period back
 * into those static fields, so later report requests and other readers of those fields see it.
 */
package ru.belroren.ecomsupervisor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class StatisticChoiseFragment extends Fragment {
    private static final String TAG = "StatisticChoiseFragment"; 
	/**
	 * Report codes sent as the "type" extra; StatisticResultActivity maps 1, 2 and 3 to its
	 * orders, goods list and average fragments.
	 */
	private static final int SUM_REQUEST = 1;
	private static final int GOODS_REQUEST = 2;
	private static final int AVG_REQUEST = 3;
	/**
	 * "0" is also the value that makes callStatistic pass true as the sixth argument of
	 * askForAgentStatistic.
	 */
	private String mOutletId = "0";
	private String mLogin = "";
	private String mPassword = "";
	private TextView mTextDateBegin;
	private TextView mTextDateEnd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
        // Saved state wins over arguments so the outlet survives recreation; on first creation the
        // fragment needs arguments carrying "outlet_id".
        if (savedInstanceState != null)
			mOutletId = savedInstanceState.getString("outlet_id");
		else
			mOutletId = getArguments().getString("outlet_id");
		
         View view = inflater.inflate(R.layout.statistic_choise, container, false);
         mTextDateBegin = (TextView)view.findViewById(R.id.textViewBeginDate);
         mTextDateEnd = (TextView)view.findViewById(R.id.textViewEndDate); 
         mTextDateBegin.setText(EcommApplication.mAgentBeginDate);
         mTextDateEnd.setText(EcommApplication.mAgentEndDate);
         final Button buttonSum = (Button) view.findViewById(R.id.buttonSum);
	    	buttonSum.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	callStatistic(SUM_REQUEST);
	        }});
	    	
	    	final Button buttonGoods = (Button) view.findViewById(R.id.buttonGoods);
	    	buttonGoods.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	callStatistic(GOODS_REQUEST);
		        }});
		    	
	    	final Button buttonAvg = (Button) view.findViewById(R.id.buttonAvg);
	    	buttonAvg.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	callStatistic(AVG_REQUEST);
		        }});
	    	  ImageButton btn= (ImageButton)view.findViewById(R.id.imageButton);
		        btn.setOnClickListener(new View.OnClickListener() {
		 
	            @Override
	            public void onClick(View v) {
	            	DialogFragment dialogFragment = new DateFilterDialog();
                    Bundle bundle=new Bundle();
                    bundle.putString("BEGIN_DATE", EcommApplication.mAgentBeginDate);
                    bundle.putString("END_DATE", EcommApplication.mAgentEndDate);
                    dialogFragment.setArguments(bundle);
                    // Making this fragment the target with FILTR_REQUEST is what routes the
                    // dialog's answer into onActivityResult below.
                    dialogFragment.setTargetFragment(StatisticChoiseFragment.this, EcommApplication.FILTR_REQUEST);
                    dialogFragment.show(getFragmentManager(),dialogFragment.getClass().getName());
	            }
	        });  
	    	return view;
    }   
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOutletId != null)
        	outState.putString("outlet_id", mOutletId);
	}
	
	@Override
    public void onStart() {
    	Log.i(TAG, "onStart");
        super.onStart();       
        }

   
    /**
     * Builds the launch intent from the current shared period, starts the result screen, then asks
     * EcommApplication to fetch the figures with the stored agent login and password. The dates
     * are read once into locals so the intent and the request carry the same period. The boolean
     * argument is true only when mOutletId equals "0".
     */
    private void callStatistic(int statisticType) {
        Intent i = new Intent(getActivity(), StatisticResultActivity.class);
        String beginDate = EcommApplication.mAgentBeginDate;
        String endDate = EcommApplication.mAgentEndDate;
        i.putExtra("outlet_id", mOutletId);
        i.putExtra("begin_date", beginDate);
        i.putExtra("end_date", endDate);
        i.putExtra("type", statisticType);
        startActivity(i);
        mLogin = EcommApplication.getInstance().getAgentLogin();
        mPassword = EcommApplication.getInstance().getAgentPassword();  
    	EcommApplication.getInstance().askForAgentStatistic(mLogin, mPassword, statisticType, beginDate, endDate, mOutletId.equals("0"), mOutletId);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
       super.onActivityResult(requestCode, resultCode, data);
       // Other request codes and a cancelled dialog leave the period unchanged; on RESULT_OK the
       // intent must carry extras, or getExtras returns null here.
       if (requestCode == EcommApplication.FILTR_REQUEST)
       {
          if (resultCode == Activity.RESULT_OK)
          {
              Bundle bundle = data.getExtras();
              String beginDate = bundle.getString("BEGIN_DATE");
              String endDate = bundle.getString("END_DATE");
              onSetPeriod(beginDate, endDate);
          }
       }
    }
	/**
	 * Updates both the shared static period and the two labels; it needs onCreateView to have run,
	 * since the labels are assigned there.
	 */
	protected void onSetPeriod(String beginDate, String endDate) {
		EcommApplication.mAgentBeginDate = beginDate;
		EcommApplication.mAgentEndDate = endDate;
        mTextDateBegin.setText(beginDate);
        mTextDateEnd.setText(endDate);
	}

}
