/*
 * Shows the photos attached to one report as an image grid. In onStart a CursorLoader queries
 * AgentReports rows whose document_id matches the id taken from arguments or saved state. When the
 * query finishes, the first row's images column is split on spaces into imagesArray, which the
 * grid adapter reads for its count and for each cell's URI. Cells are drawn through the shared
 * Universal Image Loader instance with a per-cell progress bar, and tapping a cell opens
 * ImagePagerActivity at that position with the whole array.
 */
package ru.belroren.ecomsupervisor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ReportPhotoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "ReportPhotoFragment";
	
	private String mDocumentId;
	private static final int PHOTO_LOADER = 1;
	
	private String[] imagesArray;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	DisplayImageOptions options;
	
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	
	protected AbsListView listView;
	
	private ArrayList<String> imageUrls = new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreateView");
		
		if(savedInstanceState != null)
			mDocumentId = savedInstanceState.getString("DOCUMENT_ID");
		else
		    mDocumentId = getArguments().getString("DOCUMENT_ID");
		
		View viewLayout = inflater.inflate(R.layout.ac_image_grid, container, false);

		// Cells show the stub while loading, the empty image when a URI is empty and the error
		// image on failure; bitmaps are cached in memory and on disk, rotated by EXIF orientation,
		// and decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // resource
																	// or
																	// drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or
																// drawable
				.showImageOnFail(R.drawable.ic_error) // resource or drawable
														
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		listView = (GridView) viewLayout.findViewById(R.id.gridview);
      
        return viewLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mDocumentId != null)
		    outState.putString("DOCUMENT_ID",mDocumentId);
	}

	
	/**
	 * Holds a cell's views in the cell's tag so recycled cells skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView imageView;
		ProgressBar progressBar;
	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Stays 0 until a loaded row supplies a non-null images value.
			return (imagesArray == null) ? 0 : imagesArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater(null).inflate(R.layout.item_grid_image, parent,
						false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listeners capture this call's holder, so the progress bar that is reset, shown
			// and hidden belongs to the cell being filled.
			imageLoader.displayImage(imagesArray[position],
					holder.imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar.setProgress(0);
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder.progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Converts progress to a percentage, for example current 512 of total
							// 2048 gives round(25.0) = 25.
							holder.progressBar.setProgress(Math.round(100.0f
									* current / total));
						}
					});

			return convertView;
		}
	}
	
	private void startImagePagerActivity(int position) {
		
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		
		// The viewer gets the full URI array plus the tapped index, so it can page through every
		// photo of the report.
		intent.putExtra("IMAGES", imagesArray);
		intent.putExtra("IMAGE_POSITION", position);
		startActivity(intent);
	}
	
	@Override
	public void onStart() {
		
		Log.i(TAG, "onStart");
		
		super.onStart();
		// mDocumentId is already set here because onCreateView runs before onStart; initLoader
		// reuses a live loader with this id instead of creating a new one.
		getLoaderManager().initLoader(PHOTO_LOADER, null, this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		if(id != PHOTO_LOADER)
			return null;
		
		final String QUERY_COLUMNS[] = {"*"};	
		final String where = 		
		"document_id=?";

		// The id is bound as a selection argument rather than joined into the where text.
		final String[] whereParams = { mDocumentId };
		return new CursorLoader(getActivity(),AgentReports.CONTENT_URI,QUERY_COLUMNS,where, whereParams, null);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		int id = loader.getId();
    
		if(id != PHOTO_LOADER)
			return;
		// Only the first matching row is read, and with no rows nothing changes; an images value
		// of "a.jpg b.jpg" yields two cells.
		if(cursor.moveToFirst()) {
			
			String images = cursor.getString(cursor.getColumnIndex("images"));
			// A null images value leaves imagesArray as it was, null on the first load, so the new
			// adapter then reports 0 cells.
			if(images != null)
				imagesArray = images.split(" ");
			((GridView) listView).setAdapter(new ImageAdapter());
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startImagePagerActivity(position);
				}
			});
		}
	}
	
	private void applyScrollListener() {
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	
}
