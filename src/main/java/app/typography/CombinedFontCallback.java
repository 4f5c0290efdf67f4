package app.typography;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class CombinedFontCallback extends k5.SetFactory {
    public final TextAppearance owner;
    public final Context context;
    public final TextPaint paint;
    public final k5.SetFactory callback;

    public CombinedFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, k5.SetFactory setFactory) {
        this.owner = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = setFactory;
    }

    @Override // k5.SetFactory
    public final void onFontFailed(int reason) {
        // Failure leaves the paint unchanged; it keeps the default typeface applyFont set.
        this.callback.onFontFailed(reason);
    }

    @Override // k5.SetFactory
    public final void onFontLoaded(Typeface typeface, boolean z) {
        // The paint is updated before forwarding, so the wrapped callback runs after the new
        // typeface is on the paint.
        Context context = this.context;
        TextPaint localTextPaint = this.paint;
        this.owner.applyTypefaceToPaint(context, localTextPaint, typeface);
        this.callback.onFontLoaded(typeface, z);
    }
}
