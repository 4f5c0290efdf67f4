/*
 * Delivers a font request's outcome to the CollapsingTextHelper in holder as its collapsed
 * typeface. On success it passes the retrieved font, and on failure the typeface given at
 * construction. Once cancelled is true, both methods return without touching the helper.
 */
package app.typography;

import android.graphics.Typeface;

import com.google.android.material.internal.CollapsingTextHelper;
import com.google.android.material.resources.TextAppearanceFontCallback;

import kotlin.jvm.internal.Ref;

public final class TypefaceResetCallback extends TextAppearanceFontCallback {

    /**
     * Public and only read here, so it takes effect only when set from outside.
     */
    public boolean cancelled;
    /**
     * element is read when the callback fires, so the helper held at that moment is the one
     * updated.
     */
    public final Ref.ObjectRef<CollapsingTextHelper> holder;
    public final Typeface typeface;

    public TypefaceResetCallback(Ref.ObjectRef<CollapsingTextHelper> holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override // TextAppearanceFontCallback
    public final void onFontRetrievalFailed(int reason) {
        if (this.cancelled) {
            return;
        }
        // setCollapsedTypeface recalculates only when the typeface changes.
        this.holder.element.setCollapsedTypeface(this.typeface);
    }

    @Override // TextAppearanceFontCallback
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        if (this.cancelled) {
            return;
        }
        this.holder.element.setCollapsedTypeface(typeface);
    }
}
