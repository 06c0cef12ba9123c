// Part of the stand-in for the GifView library (com.ant.liao): plays a GIF file for GifView and
// GifDrawable. The file is decoded on a worker thread; each frame is shown on the main thread for
// its delay, once through or over and over when looping, and can be paused and resumed.
package com.ant.liao;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class GifPlayer {
	private static final String TAG = "GifPlayer";

	interface FrameListener {
		/** A new frame is the one to draw. */
		void onFrame(Bitmap frame);
	}

	private final FrameListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	private boolean loop;
	private boolean paused;
	private boolean allDecoded;
	private boolean destroyed;
	private int current = -1;
	private int width;
	private int height;
	/** Bumped on every new load, so frames of an older load are dropped. */
	private volatile int generation;

	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			showNext();
		}
	};

	GifPlayer(FrameListener listener) {
		this.listener = listener;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	Bitmap currentFrame() {
		return current >= 0 && current < frames.size() ? frames.get(current) : null;
	}

	void setLoop(boolean loop) {
		this.loop = loop;
	}

	/** Starts decoding and playing the GIF file at path, in place of what was playing. */
	void load(final String path) {
		clear();
		destroyed = false;
		final int myGeneration = ++generation;
		new Thread(new Runnable() {
			@Override
			public void run() {
				decode(path, myGeneration);
			}
		}, "GifDecode").start();
	}

	void pause() {
		paused = true;
		handler.removeCallbacks(advance);
	}

	void resume() {
		if (!paused) {
			return;
		}
		paused = false;
		if (current >= 0) {
			handler.postDelayed(advance, delays.get(current));
		}
	}

	/** Stops playing and frees the frames. */
	void destroy() {
		destroyed = true;
		generation++;
		clear();
	}

	private void clear() {
		handler.removeCallbacks(advance);
		for (Bitmap frame : frames) {
			frame.recycle();
		}
		frames.clear();
		delays.clear();
		current = -1;
		allDecoded = false;
	}

	private void decode(String path, final int myGeneration) {
		try {
			final GifDecoder decoder = new GifDecoder(readAll(path));
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (myGeneration == generation) {
						width = decoder.getWidth();
						height = decoder.getHeight();
					}
				}
			});
			Bitmap frame;
			while ((frame = decoder.nextFrame()) != null) {
				final Bitmap decoded = frame;
				final int delay = decoder.getFrameDelay();
				handler.post(new Runnable() {
					@Override
					public void run() {
						addFrame(decoded, delay, myGeneration);
					}
				});
				if (myGeneration != generation) {
					return;
				}
			}
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "cannot play " + path + ": " + e);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (myGeneration == generation) {
					allDecoded = true;
					if (current >= 0 && !paused) {
						handler.removeCallbacks(advance);
						handler.postDelayed(advance, delays.get(current));
					}
				}
			}
		});
	}

	private void addFrame(Bitmap frame, int delay, int myGeneration) {
		if (myGeneration != generation || destroyed) {
			frame.recycle();
			return;
		}
		frames.add(frame);
		delays.add(delay);
		if (current < 0) {
			current = 0;
			listener.onFrame(frame);
			if (!paused) {
				handler.postDelayed(advance, delay);
			}
		}
	}

	private void showNext() {
		if (paused || destroyed || current < 0) {
			return;
		}
		int next = current + 1;
		if (next >= frames.size()) {
			if (!allDecoded) {
				// The next frame is still being decoded; it is shown when ready.
				handler.postDelayed(advance, delays.get(current));
				return;
			}
			if (!loop || frames.size() == 1) {
				return;
			}
			next = 0;
		}
		current = next;
		listener.onFrame(frames.get(current));
		handler.postDelayed(advance, delays.get(current));
	}

	private static byte[] readAll(String path) throws IOException {
		File file = new File(path);
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[(int) file.length()];
			int read = 0;
			while (read < buffer.length) {
				int n = in.read(buffer, read, buffer.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			if (read < buffer.length) {
				byte[] cut = new byte[read];
				System.arraycopy(buffer, 0, cut, 0, read);
				return cut;
			}
			return buffer;
		} finally {
			in.close();
		}
	}
}
