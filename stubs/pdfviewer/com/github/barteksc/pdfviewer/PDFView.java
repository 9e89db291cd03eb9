// Stand-in for the PDF viewer library, whose renderer is native code: it only reads the document
// and shows that one arrived.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Draws "PDF, N bytes" on white once a document of N bytes is loaded.
 */
public class PDFView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int documentSize = -1;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
	}

	public Configurator fromStream(InputStream stream) {
		return new Configurator(stream);
	}

	/** Bytes of the loaded document, -1 while none is loaded. */
	public int getDocumentSize() {
		return documentSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (documentSize >= 0) {
			float density = getResources().getDisplayMetrics().density;
			canvas.drawText("PDF, " + documentSize + " bytes", 16 * density, 32 * density, paint);
		}
	}

	public class Configurator {

		private final InputStream stream;

		private Configurator(InputStream stream) {
			this.stream = stream;
		}

		/**
		 * Reads the whole stream and closes it. Called on the UI thread. A null stream (failed
		 * download) or a read error leaves the view without a document.
		 */
		public void load() {
			if (stream == null) {
				return;
			}
			try {
				byte[] buffer = new byte[8192];
				int size = 0;
				for (int n; (n = stream.read(buffer)) != -1; ) {
					size += n;
				}
				stream.close();
				documentSize = size;
			} catch (IOException e) {
				documentSize = -1;
			}
			invalidate();
		}
	}
}
