/*
 * Full-screen pager over the image URLs passed in the images extra, with one inflated imageview
 * page per URL, opened at the position extra. DetailIklan opens it at position 0 with its ad's
 * pictures.
 */
package com.teltario.penstagram.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltario.penstagram.R;
import com.teltario.penstagram.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Shows the "images" extra one image a page, opened at the "position" extra.
 */
public class ImagePagerView extends Activity {

	ArrayList<String> images = new ArrayList<String>();
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview_page);

		Bundle extras = getIntent().getExtras();
		// Without the extra the list stays empty and the pager has no pages.
		if (extras != null && extras.getStringArrayList("images") != null) {
			images = extras.getStringArrayList("images");
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Falls back to default loader settings when this screen is the first to use the loader.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}

		pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new ImagePagerAdapter());
		// Set after the adapter so the index has pages to refer to; a missing position means the
		// first page.
		pager.setCurrentItem(extras == null ? 0 : extras.getInt("position", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getLayoutInflater().inflate(R.layout.imageview, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.ivImageView);
			ImageLoader.getInstance().displayImage(images.get(position), image,
					new AnimateFirstDisplayListener());
			container.addView(page);
			// The page view itself is the key object, which isViewFromObject compares by identity
			// and destroyItem removes.
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
