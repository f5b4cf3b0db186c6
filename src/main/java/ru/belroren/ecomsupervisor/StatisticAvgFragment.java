/*
 * Shows four average-statistics figures that arrive as string extras of a STATISTIC_AVG_DATA
 * broadcast; the fragment sends no request itself and only fills its text views when a broadcast
 * arrives. The receiver is registered in onResume and unregistered in onPause, so broadcasts sent
 * while the fragment is not resumed are not shown. The close button finishes the host activity.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class StatisticAvgFragment extends Fragment
{
	
	private static final String TAG = "StatisticAvgFragment";	
	private AvgDataReceiver mReceiver;
	private TextView mTextPosition;
	private TextView mTextGoods;
	private TextView mTextOrder;
	private TextView mTextOrderTotal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreateView");
		
		View viewLayout = inflater.inflate(R.layout.statistic_avg, container, false);
		
		mTextPosition = (TextView) viewLayout.findViewById(R.id.text_position_count);
		mTextGoods = (TextView)viewLayout.findViewById(R.id.text_goods_count);
		mTextOrder = (TextView)viewLayout.findViewById(R.id.text_order_count);
		mTextOrderTotal = (TextView)viewLayout.findViewById(R.id.text_orders_total_sum);
		
		final Button buttonClose = (Button) viewLayout.findViewById(R.id.buttonClose);

		buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		
		
		return viewLayout;
	}
	

	@Override
	public void onPause() {
		
		getActivity().unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		IntentFilter intentFilter = new IntentFilter("ru.belroren.ecomsupervisor.STATISTIC_AVG_DATA");
		mReceiver = new AvgDataReceiver();
		// Only senders holding EcommApplication.BROADCAST_PERMISSION are delivered, and a new
		// receiver is made on every resume.
		getActivity().registerReceiver(mReceiver, intentFilter, EcommApplication.BROADCAST_PERMISSION, null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		
		Log.i(TAG, "onStart");
		
		super.onStart();
		

	}
	
    public class AvgDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle extras = intent.getExtras();
			// Values are shown as the received strings; no formatting or parsing happens here.
			String positionCount = extras.getString("position_count");
			String goodsCount = extras.getString("goods_count");
			String ordersTotalSum = extras.getString("orders_total_sum");
			String ordersSum = extras.getString("orders_sum");
		
			// The text views exist here because the receiver is registered only after onCreateView
			// has run.
			mTextPosition.setText(positionCount);
			mTextGoods.setText(goodsCount);
			// Note the pairing: orders_sum goes to the order view and orders_total_sum goes to the
			// total-sum view.
			mTextOrder.setText(ordersSum);
			mTextOrderTotal.setText(ordersTotalSum);
			
		}

	}

}
