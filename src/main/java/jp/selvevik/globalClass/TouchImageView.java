package jp.selvevik.globalClass;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

/**
 * Own-ad image (AdController icons, Banner own ads): a PNG Drawable or an animated GIF Movie
 * from native_makeOwnAdImage, stretched to the size its caller lays it out at. A tap opens the
 * url given to init.
 */
public class TouchImageView extends View {
	private final Global global;
	private Drawable drawable = null;
	private Movie movie = null;
	private long movieStart = 0;

	public TouchImageView(Global g, Drawable d) {
		super(g.activity);
		global = g;
		drawable = d;
	}

	public TouchImageView(Global g, Movie m) {
		super(g.activity);
		global = g;
		movie = m;
		// Movie is drawn in software; a hardware canvas may not draw it.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Sets the link opened on tap. The callers size the view with their own LayoutParams, so
	 * message, kind ("icon", "banner" or "rect") and the logical size w x h are not needed here.
	 */
	void init(final String url, String message, String kind, float w, float h) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				global.mNative.getWebSite(url);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable != null) {
			// The Drawable may be shared with other views, so the bounds are set on every draw.
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
		}
		if (movie != null && movie.width() > 0 && movie.height() > 0) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) movieStart = now;
			int duration = movie.duration();
			movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
			canvas.save();
			canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
			movie.draw(canvas, 0, 0);
			canvas.restore();
			// Draw the next frame.
			invalidate();
		}
	}
}
