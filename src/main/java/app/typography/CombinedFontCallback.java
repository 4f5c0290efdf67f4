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

    public CombinedFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, TextAppearanceFontCallback setFactory) {
        this.owner = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = setFactory;
    }

    @Override // TextAppearanceFontCallback
    public final void onFontRetrievalFailed(int reason) {
        // Failure leaves the paint unchanged; it keeps the default typeface applyFont set.
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override // TextAppearanceFontCallback
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        // The paint is updated before forwarding, so the wrapped callback runs after the new
        // typeface is on the paint.
        Context context = this.context;
        TextPaint localTextPaint = this.paint;
        this.owner.applyTypefaceToPaint(context, localTextPaint, typeface);
        this.callback.onFontRetrieved(typeface, z);
    }
}
