package com.dorrorex.framework.ui.widget;

import android.animation.ValueAnimator;
import android.view.View;

import kotlin.jvm.internal.Ref;

public final class GuideAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;

    public final Object target;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects target to be a HomeConsultGuideView.
                HomeConsultGuideView.onHandAnimatorUpdate((HomeConsultGuideView) this.target, valueAnimator);
                return;
            case 1:
                // Kind 1 expects a View target and an animator producing Float values;
                // anything else throws ClassCastException.
                float alpha = (Float) valueAnimator.getAnimatedValue();
                ((View) this.target).setAlpha(alpha);
                return;
            // Every kind other than 0 or 1 treats target as a Ref.ObjectRef holding a view and
            // redraws the parent of that view.
            default:
                ((View) ((View) ((Ref.ObjectRef) this.target).element).getParent()).invalidate();
                return;
        }
    }

    public GuideAnimationListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The view argument is ignored; kind is fixed at 2.
     */
    public GuideAnimationListener(Ref.ObjectRef holder, View view) {
        this.kind = 2;
        this.target = holder;
    }
}
