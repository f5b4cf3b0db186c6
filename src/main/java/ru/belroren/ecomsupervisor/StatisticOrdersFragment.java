/*
 * Shows order, total, return and payment sums that arrive by broadcast. onCreateView reads the
 * outlet id and finds the labels. onResume registers an OrderDataReceiver for the
 * STATISTIC_ORDER_DATA action, and onPause unregisters it, so figures sent while the fragment is
 * paused are not shown. Each received intent overwrites the four labels with its string extras.
 */
package ru.belroren.ecomsupervisor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class StatisticOrdersFragment extends Fragment {
    private static final String TAG = "StatisticOrdersFragment"; 
	private OrderDataReceiver mReceiver;
	private String mOutletId;
	private TextView mTextOrdersSum;
	private TextView mTextOrdersTotalSum;
	private TextView mTextReturnSum;
	private TextView mTextPaymentSum;
	private TextView mTextBalance;
	private LinearLayout mLayoutBalance;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
        if (savedInstanceState != null)
			mOutletId = savedInstanceState.getString("outlet_id");
		else
			mOutletId = getArguments().getString("outlet_id");
		
         View view = inflater.inflate(R.layout.statistic_orders, container, false);
	    	mTextOrdersSum = (TextView) view.findViewById(R.id.text_orders_sum);
	        mTextOrdersTotalSum = (TextView) view.findViewById(R.id.text_orders_total_sum);
	        mTextReturnSum = (TextView) view.findViewById(R.id.text_return_sum);
	        mTextPaymentSum = (TextView) view.findViewById(R.id.text_payment_sum);
	        mTextBalance= (TextView) view.findViewById(R.id.text_balance);
	        mLayoutBalance  =(LinearLayout) view.findViewById(R.id.layout_balance);	
	        
	        final Button btnClose= (Button) view.findViewById(R.id.buttonClose);
	    	btnClose.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	getActivity().finish();
		        }});
		return view;
    }
	@Override
	public void onPause() {
	  // Unregisters the same instance onResume created; onResume always precedes onPause, so
	  // mReceiver is set here.
	  getActivity().unregisterReceiver(mReceiver);
	  super.onPause();
	}

	@Override
	public void onResume() {
	  super.onResume();
	  IntentFilter intentFilter = new IntentFilter("ru.belroren.ecomsupervisor.STATISTIC_ORDER_DATA");
	  mReceiver = new OrderDataReceiver();
	  // Only senders holding EcommApplication.BROADCAST_PERMISSION reach this receiver.
	  getActivity().registerReceiver(mReceiver, intentFilter, EcommApplication.BROADCAST_PERMISSION, null);   
	}

	/**
	 * An inner class so onReceive can write the fragment's labels; the intent must carry extras,
	 * or getExtras returns null.
	 */
	public class OrderDataReceiver extends   BroadcastReceiver {

		@Override
	    public void onReceive(Context context, Intent intent){
	        Bundle extras = intent.getExtras();
	        String  ordersSum = extras.getString("orders_sum");
	        String  ordersTotalSum = extras.getString("orders_total_sum");
	        String  paymentSum = extras.getString("payment_sum");
	        String  returnSum = extras.getString("return_sum");
	        // An absent extra arrives as null and clears the matching label.
	        mTextOrdersSum.setText(ordersSum);
	        mTextOrdersTotalSum.setText(ordersTotalSum);
	        mTextReturnSum.setText(returnSum);
	        mTextPaymentSum.setText(paymentSum);
	    }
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
        // Runs on every start, after onCreateView has found the layout, so the balance row is
        // hidden each time the fragment becomes visible.
        mLayoutBalance.setVisibility(View.GONE);
        }

   
    
}
