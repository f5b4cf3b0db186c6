/*
 * Pages full-screen through the photo URLs passed in the intent, building the ViewPager in code
 * with no layout. Each page is an ImageView created on demand and filled asynchronously by the
 * shared ImageLoader; the view itself is the page key, so destroyItem only has to remove it.
 */
package ru.belroren.ecomsupervisor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen photos of a report. Extras: IMAGES, the photo URLs, and IMAGE_POSITION, the photo
 * shown first.
 */
public class ImagePagerActivity extends AppCompatActivity {

    private String[] mImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        mImages = extras.getStringArray("IMAGES");
        // Shows stub drawables for an empty URI or a failed load, caches on disk but not in
        // memory, and rotates by EXIF orientation.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheOnDisk(true).considerExifParams(true).build();

        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the key, so identity comparison
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(mImages[position], imageView, options);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Opens at the tapped photo, or at the first when the extra is missing.
        pager.setCurrentItem(extras.getInt("IMAGE_POSITION", 0));
        setContentView(pager);
    }
}
