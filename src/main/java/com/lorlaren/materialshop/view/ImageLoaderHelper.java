/*
 * Wraps Universal Image Loader display calls with shared options and a listener that fades an
 * image in only the first time its URL finishes loading. A constructor picks the placeholder
 * images and caching. displayImage passes those options and the listener to the global
 * ImageLoader, which has to be initialised before displayImage runs.
 */
package com.lorlaren.materialshop.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorlaren.materialshop.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderHelper {

	/**
	 * Static, so every helper instance shares it and a URL faded once is not faded again by any of
	 * them; entries are only added here, so it grows with each new URL.
	 */
	private static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

	private ImageLoadingListener loadingListener = new FadeInLoadingListener();

	DisplayImageOptions displayOptions;

	public ImageLoaderHelper() {
		this.displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.photo_rectangle_loading) 
		.showImageForEmptyUri(R.mipmap.photo_rectangle_loading_failed) 
		.showImageOnFail(R.mipmap.photo_rectangle_loading_failed) 
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.considerExifParams(true) 
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	}

	/**
	 * One resource serves for the loading, empty-URI and failure states, and no displayer is set,
	 * so the library's default displayer applies.
	 */
	public ImageLoaderHelper(int loadingImageResId) {
		this.displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(loadingImageResId) 
		.showImageForEmptyUri(loadingImageResId) 
		.showImageOnFail(loadingImageResId) 
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.considerExifParams(true) 
		.build();
	}

	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, displayOptions, loadingListener); 
	}

	class  FadeInLoadingListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
			// A null bitmap skips the fade and leaves the URL unrecorded, so a later successful
			// load still fades in. Example: URL A loads into one view and fades over 400 ms, then
			// A into a second view appears without fading.
			if (loadedImage != null) {
				boolean firstDisplay = !displayedUrls.contains(uri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(view, 400);
					displayedUrls.add(uri);
				}
			}
		}
	}
}
