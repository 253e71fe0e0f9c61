/*
 * Fades an ImageView in over 500 ms on the first successful load of each URI. The shown URIs are
 * kept in one set that all instances share.
 */
package com.teltario.penstagram.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its URL is shown.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * The set is static and synchronized, so every listener and loader thread reads and writes the
	 * same record of faded URIs.
	 */
	static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// add returns false for a URI that is already recorded, so a repeat load skips the fade. A
		// null bitmap never records its URI, so a later successful load still fades.
		if (loadedImage != null && displayedImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
		}
	}
}
