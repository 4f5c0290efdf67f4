/*
 * Receives the result of an asynchronous ResourcesCompat font request on behalf of a
 * TextAppearance, stores it there, and forwards it to a Material TextAppearanceFontCallback.
 */
package app.typography;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class ProviderFontCallback extends ResourcesCompat.FontCallback {
    public final TextAppearance owner;
    public final TextAppearanceFontCallback callback;

    public ProviderFontCallback(TextAppearance textAppearance, TextAppearanceFontCallback callback) {
        this.owner = textAppearance;
        this.callback = callback;
    }

    @Override // ResourcesCompat.FontCallback
    public final void onFontRetrievalFailed(int reason) {
        // Marked loaded even on failure, so later loadFont calls return the current typeface
        // instead of fetching again.
        this.owner.fontLoaded = true;
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override // ResourcesCompat.FontCallback
    public final void onFontRetrieved(Typeface typeface) {
        TextAppearance appearance = this.owner;
        appearance.typeface = Typeface.create(typeface, appearance.textStyle);
        appearance.fontLoaded = true;
        // false tells the callback that this font did not arrive synchronously.
        this.callback.onFontRetrieved(appearance.typeface, false);
    }
}
