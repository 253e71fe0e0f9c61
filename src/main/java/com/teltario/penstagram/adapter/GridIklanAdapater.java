/*
 * Feeds a grid of IklanBean tiles. Each row gets a recycled or newly inflated item view, its title
 * and code texts, a background colour chosen by status, and a picture loaded asynchronously by
 * Universal Image Loader. The constructor configures and initialises the shared ImageLoader
 * singleton before any getView call uses it. setItemData swaps the backing list and asks the grid
 * to redraw.
 */
package com.teltario.penstagram.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.penstagram.R;
import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GridIklanAdapater extends BaseAdapter {

	private ImageLoader mImageLoader;
	LayoutInflater inflater;
	Activity act;
	ArrayList<IklanBean> datas = new ArrayList<IklanBean>();
	
	/**
	 * The placeholder drawable shows while loading, for an empty URI and on failure. Bitmaps are
	 * cached in memory only, not on disk, and EXIF orientation is honoured.
	 */
	public GridIklanAdapater(Activity act, ArrayList<IklanBean> datas ) {
		super();
		this.act = act;
		this.datas = datas;
		this.inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gallery80) 
				.showImageForEmptyUri(R.drawable.gallery80)
				.showImageOnFail(R.drawable.gallery80)
				.cacheInMemory(true).cacheOnDisc(false)
				.considerExifParams(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				act).writeDebugLogs().defaultDisplayImageOptions(
				defaultOptions).build();
		// getInstance returns the process-wide loader, so this configuration applies to every user
		// of it.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(config);

		
	}
	
	/**
	 * Keeps the passed list itself rather than a copy, then notifies the grid so it redraws from
	 * the new list.
	 */
	public void setItemData(ArrayList<IklanBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A null convertView means there is no tile to recycle, so one is inflated and its child
		// views are cached in a holder stored as the view tag; reused tiles then skip
		// findViewById.
		if (view == null) {

			view = this.inflater.inflate(R.layout.item_grid_iklan, parent,
					false);
			holder = new ViewHolder();
			
			holder.itemLayout = (RelativeLayout) view
					.findViewById(R.id.item_layout);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.kode = (TextView) view.findViewById(R.id.kode);
			
			holder.image = (ImageView) view
					.findViewById(R.id.image);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {

			IklanBean data = datas.get(position);
			
			// The default colour is set first because a recycled tile may still be red from a
			// status-4 item.
			holder.itemLayout.setBackgroundResource(R.color.brown_light);
			// status 4 is highlighted in red
			if (data.getSta_iklan() == 4) {
				
				holder.itemLayout.setBackgroundColor(Color.parseColor("#ff0000"));
			} 
			
			// Concatenating with an empty string shows a null field as the text "null" instead of
			// passing null to setText.
			holder.title.setText(""+data.getNm_iklan());
			holder.kode.setText(""+data.getKode());

			// Only a non-empty file name is appended to the upload URL and loaded. An empty one
			// shows the empty-URI placeholder, so a recycled tile drops its earlier picture.
			if (data.getImage_iklan().length() > 0) {

				// The base URL comes from the penstagram.upload system property, with a built-in
				// default, and the file name is appended directly.
				String path = System.getProperty("penstagram.upload", "http://files.example/penstagram/upload/") + data.getImage_iklan();
				AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
			    mImageLoader.displayImage(path, holder.image,
			    		animateFirstListener);
			} else {
				mImageLoader.displayImage("", holder.image);
			}

		} catch (Exception e) {
			// Any failure, including a position past the end of the list, is only logged, and the
			// tile is still returned with whatever it showed before.
			e.printStackTrace();
		}

		return view;
	}

	private class ViewHolder {
		
		RelativeLayout itemLayout;
		TextView title,kode;
		ImageView image;
	}

	
	}
