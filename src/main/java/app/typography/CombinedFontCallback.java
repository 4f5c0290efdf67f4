/*
 * Wraps a caller's TextAppearanceFontCallback. A font that arrives later is first applied to the
 * given TextPaint through TextAppearance.applyTypefaceToPaint, and only then reported to the
 * caller. Failures are passed through unchanged and leave the paint as it was.
 */
package app.typography;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class CombinedFontCallback extends TextAppearanceFontCallback {
    public final TextAppearance owner;
    public final Context context;
    public final TextPaint paint;
    public final TextAppearanceFontCallback callback;

    public CombinedFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        this.owner = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override // TextAppearanceFontCallback
    public final void onFontRetrievalFailed(int reason) {
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override // TextAppearanceFontCallback
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // Painting first means the wrapped callback already sees the paint carrying the new
        // typeface.
        this.owner.applyTypefaceToPaint(this.context, this.paint, typeface);
        this.callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }
}
