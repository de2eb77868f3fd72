/*
 * ImageLoader starts one thread per DisplayImage call to download and decode the image. It then
 * posts the bitmap to the main looper, because an ImageView may only be changed on the UI thread.
 * When the download throws an IOException, the trace is printed and the view keeps whatever it
 * showed.
 */
package br.com.seldetra.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image on its own thread and sets it on the ImageView on the UI thread.
 */
public class ImageLoader {
	private Handler handler;

	public ImageLoader(Context context) {
		// A Handler bound to the context's main looper runs posted Runnables on the UI thread.
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					// decodeStream gives null for data it cannot decode, and that null is then set
					// on the view.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
