package app.typography;

import android.graphics.Typeface;

import h0.FontLoadCallback;

public final class ProviderFontCallback extends FontLoadCallback {
    public final TextAppearance owner;
    public final k5.SetFactory callback;

    public ProviderFontCallback(TextAppearance textAppearance, k5.SetFactory setFactory) {
        this.owner = textAppearance;
        this.callback = setFactory;
    }

    @Override // h0.FontLoadCallback
    public final void onFontRequestFailed(int reason) {
        TextAppearance textAppearance = this.owner;
        // Marked loaded even on failure, so loadFont and loadFontAsync skip loading again and
        // reuse the current typeface.
        textAppearance.fontLoaded = true;
        this.callback.onFontFailed(reason);
    }

    @Override // h0.FontLoadCallback
    public final void onFontRequestSucceeded(Typeface typeface) {
        TextAppearance appearance = this.owner;
        // The provider's typeface gets textStyle applied before it is stored.
        appearance.typeface = Typeface.create(typeface, appearance.textStyle);
        appearance.fontLoaded = true;
        k5.SetFactory setFactory = this.callback;
        Typeface obj = appearance.typeface;
        // Passes false, unlike the immediate path in loadFontAsync, which passes true.
        setFactory.onFontLoaded(obj, false);
    }
}
