package app.typography;

import android.graphics.Typeface;

import a3.TargetHolder;
import a3.TypefaceTarget;

public final class TypefaceResetCallback extends k5.SetFactory {

    /**
     * Once set, both callbacks return without touching the target.
     */
    public boolean cancelled;
    public final TargetHolder holder;
    public final Typeface typeface;

    public TypefaceResetCallback(TargetHolder holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override // k5.SetFactory
    public final void onFontFailed(int reason) {
        if (this.cancelled) {
            return;
        }
        TypefaceTarget target = (TypefaceTarget) this.holder.target;
        // recalculate runs only when applyTypeface reports true.
        if (target.applyTypeface(this.typeface)) {
            target.recalculate(false);
        }
    }

    @Override // k5.SetFactory
    public final void onFontLoaded(Typeface typeface, boolean z) {
        if (this.cancelled) {
            return;
        }
        TypefaceTarget target = (TypefaceTarget) this.holder.target;
        if (target.applyTypeface(typeface)) {
            target.recalculate(false);
        }
    }
}
