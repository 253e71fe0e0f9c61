/*
 * Turns a list of photo URLs into same-sized, centre-cropped image cells, each loaded through the
 * shared image loader.
 */
package com.teltario.penstagram.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltario.penstagram.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Grid adapter with one square cell per photo URL, each loaded with the image loader.
 */
public class PhotoListAdapter extends BaseAdapter {

	Context ctx;
	ArrayList<String> datas = new ArrayList<String>();
	int width, height;
	ImageLoader mImageLoader = ImageLoader.getInstance();

	public PhotoListAdapter(Context ctx) {
		this.ctx = ctx;
		// Sets up the shared loader with default settings only when no screen has configured it
		// yet.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		}
	}

	public void setData(ArrayList<String> datas) {
		// Does not notify the view, so the caller must call notifyDataSetChanged after replacing
		// the list.
		this.datas = datas;
	}

	/**
	 * Must be called before any cell is created. New cells take this size, and reused cells keep
	 * the size they were created with, which is zero by default.
	 */
	public void setLayoutParam(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(ctx);
			image.setLayoutParams(new AbsListView.LayoutParams(width, height));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		mImageLoader.displayImage(datas.get(position), image, new AnimateFirstDisplayListener());
		return image;
	}
}
