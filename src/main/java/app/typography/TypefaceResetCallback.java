package app.typography;

import android.graphics.Typeface;

import com.google.android.material.internal.CollapsingTextHelper;
import com.google.android.material.resources.TextAppearanceFontCallback;

import kotlin.jvm.internal.Ref;

public final class TypefaceResetCallback extends TextAppearanceFontCallback {

    /**
     * Once set, both callbacks return without touching the target.
     */
    public boolean cancelled;
    public final Ref.ObjectRef holder;
    public final Typeface typeface;

    public TypefaceResetCallback(Ref.ObjectRef holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override // TextAppearanceFontCallback
    public final void onFontRetrievalFailed(int reason) {
        if (this.cancelled) {
            return;
        }
        CollapsingTextHelper target = (CollapsingTextHelper) this.holder.element;
        // setCollapsedTypeface recalculates only when the typeface changes.
        target.setCollapsedTypeface(this.typeface);
    }

    @Override // TextAppearanceFontCallback
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        if (this.cancelled) {
            return;
        }
        CollapsingTextHelper target = (CollapsingTextHelper) this.holder.element;
        target.setCollapsedTypeface(typeface);
    }
}
