/*
 * Reads a text appearance style into fields once, then applies it to a TextPaint: size, colour,
 * shadow, letter spacing and a typeface. When a font resource is set, it is taken at once if
 * ResourcesCompat already caches it. Otherwise an asynchronous request runs: ProviderFontCallback
 * stores the font here and CombinedFontCallback then repaints. Until then a default built from the
 * family name or typefaceKind is used. typeface and fontLoaded are mutable state shared with those
 * callbacks, and fontLoaded stops repeated loading.
 */
package app.typography;


import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.resources.TypefaceUtils;


public final class TextAppearance {
    public Typeface typeface;
    public final int textStyle;
    public final int typefaceKind;
    public float textSize;
    public final ColorStateList textColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final ColorStateList shadowColor;
    public final int fontResId;
    public final String fontFamilyName;
    /**
     * Once true, loadFont returns typeface as it stands and loadFontAsync reports it at once;
     * nothing here sets it back to false.
     */
    public boolean fontLoaded = false;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    public TextAppearance(Context context, int textAppearanceResId) {
        // Values are read by index into Material's TextAppearance styleable. This array is
        // recycled before the second one is obtained, and no read may follow a recycle.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(textAppearanceResId, com.google.android.material.R.styleable.TextAppearance);
        this.textSize = obtainStyledAttributes.getDimension(0, 0.0f);
        this.textColor = MaterialResources.getColorStateList(context, obtainStyledAttributes, 3);
        MaterialResources.getColorStateList(context, obtainStyledAttributes, 4);
        MaterialResources.getColorStateList(context, obtainStyledAttributes, 5);
        this.textStyle = obtainStyledAttributes.getInt(2, 0);
        this.typefaceKind = obtainStyledAttributes.getInt(1, 1);
        // Index 12 is used when the style sets it, otherwise index 10. The font resource id and
        // the family name string are both read from the chosen index.
        int fontIndex = 12;
        if (!obtainStyledAttributes.hasValue(12)) {
            fontIndex = 10;
        }
        this.fontResId = obtainStyledAttributes.getResourceId(fontIndex, 0);
        this.fontFamilyName = obtainStyledAttributes.getString(fontIndex);
        obtainStyledAttributes.getBoolean(14, false);
        this.shadowColor = MaterialResources.getColorStateList(context, obtainStyledAttributes, 6);
        this.shadowDx = obtainStyledAttributes.getFloat(7, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(8, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(9, 0.0f);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(textAppearanceResId, com.google.android.material.R.styleable.MaterialTextAppearance);
        // Records whether the value was set at all, so an explicit 0 can be told apart from
        // absence.
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(0);
        this.letterSpacing = obtainStyledAttributes2.getFloat(0, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    /**
     * Never replaces an existing typeface. It tries the family name first, then typefaceKind: 1
     * gives sans serif, 2 serif, 3 monospace, and any other value the default. textStyle is always
     * applied.
     */
    public final void applyDefaultTypeface() {
        String familyName;
        int style = this.textStyle;
        if (this.typeface == null && (familyName = this.fontFamilyName) != null) {
            this.typeface = Typeface.create(familyName, style);
        }
        if (this.typeface == null) {
            int kind = this.typefaceKind;
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        this.typeface = Typeface.DEFAULT;
                    } else {
                        this.typeface = Typeface.MONOSPACE;
                    }
                } else {
                    this.typeface = Typeface.SERIF;
                }
            } else {
                this.typeface = Typeface.SANS_SERIF;
            }
            this.typeface = Typeface.create(this.typeface, style);
        }
    }

    public final Typeface loadFont(Context context) {
        if (this.fontLoaded) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                int resId = this.fontResId;
                Typeface loaded;
                if (context.isRestricted()) {
                    loaded = null;
                } else {
                    loaded = ResourcesCompat.getFont(context, resId);
                }
                // typeface is overwritten even with null, discarding any earlier value so that
                // applyDefaultTypeface below rebuilds it.
                this.typeface = loaded;
                if (loaded != null) {
                    this.typeface = Typeface.create(loaded, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Do nothing.
            } catch (Exception e2) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e2);
            }
        }
        // Runs on every path, including restricted contexts and caught exceptions, so a fallback
        // typeface is in place before fontLoaded is set.
        applyDefaultTypeface();
        this.fontLoaded = true;
        return this.typeface;
    }

    public final void loadFontAsync(Context context, TextAppearanceFontCallback callback) {
        // A cached font is taken synchronously, which sets fontLoaded. Otherwise the default
        // typeface is put in place while the request runs.
        if (hasFontResource(context)) {
            loadFont(context);
        } else {
            applyDefaultTypeface();
        }
        int resId = this.fontResId;
        // Id 0 means there is no font resource to fetch, so the default counts as final.
        if (resId == 0) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            // true marks a synchronous answer; the callback runs before this method returns.
            callback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            ResourcesCompat.FontCallback providerCallback = new ProviderFontCallback(this, callback);
            if (context.isRestricted()) {
                // The failure is reported asynchronously and ends in
                // ProviderFontCallback.onFontRetrievalFailed, which sets fontLoaded.
                providerCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_SECURITY_VIOLATION, null);
                return;
            }
            ResourcesCompat.getFont(context, resId, providerCallback, null);
        } catch (Resources.NotFoundException e) {
            // A request that fails to start is final: fontLoaded is set so later calls do not
            // retry, and the failure is reported synchronously.
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e2) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e2);
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }

    /**
     * True only for a non-zero id whose font is already in ResourcesCompat's font cache.
     * Restricted contexts always give false.
     */
    public final boolean hasFontResource(Context context) {
        int resId = this.fontResId;
        Typeface cachedFont = null;
        if (resId != 0) {
            if (!context.isRestricted()) {
                cachedFont = ResourcesCompat.getCachedFont(context, resId);
            }
        }
        return cachedFont != null;
    }

    /**
     * Applies the font, possibly asynchronously, then the colours for the paint's current
     * drawableState; each colour falls back to its list's default colour.
     */
    public final void updatePaint(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        int defaultColor;
        applyFont(context, textPaint, callback);
        ColorStateList colorStateList = this.textColor;
        // Without a text colour list the paint is set to opaque black.
        textPaint.setColor(colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : Color.BLACK);
        float f = this.shadowRadius;
        float f2 = this.shadowDx;
        float f3 = this.shadowDy;
        ColorStateList colorStateList2 = this.shadowColor;
        if (colorStateList2 != null) {
            defaultColor = colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor());
        } else {
            // Colour 0 is fully transparent, and a shadowRadius of 0 makes setShadowLayer remove
            // the shadow layer.
            defaultColor = 0;
        }
        textPaint.setShadowLayer(f, f2, f3, defaultColor);
    }

    public final void applyFont(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        if (hasFontResource(context)) {
            // A cached font is painted right away, and callback is never invoked on this path.
            applyTypefaceToPaint(context, textPaint, loadFont(context));
            return;
        }
        // Asynchronous path: the default typeface is painted now. CombinedFontCallback applies the
        // loaded font later and then notifies callback.
        applyDefaultTypeface();
        applyTypefaceToPaint(context, textPaint, this.typeface);
        loadFontAsync(context, new CombinedFontCallback(this, context, textPaint, callback));
    }

    public final void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // A null result from the weight adjustment keeps the given typeface.
        Typeface adjusted = TypefaceUtils.maybeCopyWithFontWeightAdjustment(context.getResources().getConfiguration(), typeface);
        if (adjusted != null) {
            typeface = adjusted;
        }
        textPaint.setTypeface(typeface);
        // Style bits the typeface itself lacks are faked on the paint.
        int style = (~typeface.getStyle()) & this.textStyle;
        // Example: textStyle BOLD_ITALIC (3) with a typeface whose style is BOLD (1) gives ~1 & 3
        // = 2, so fake bold is off and a -0.25 skew supplies the italic.
        textPaint.setFakeBoldText((style & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        // Without the attribute the paint keeps whatever letter spacing it already had.
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
