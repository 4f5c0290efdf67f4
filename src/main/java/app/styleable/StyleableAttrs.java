/*
 * Static tables of attribute resource ids, one array per styled element. Each array is in
 * ascending order. When an array is passed to obtainStyledAttributes, a value's index in the
 * TypedArray equals its position here, so entries must not be reordered.
 */
package app.styleable;

public abstract class StyleableAttrs {
    public static final int[] colorStateListItemAttrs = {16843173, 16843551, 16844359, 2130903086, 2130903664};

    public static final int[] fontFamilyAttrs = {2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556};

    public static final int[] fontFamilyFontAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903547, 2130903557, 2130903558, 2130903559, 2130904284};

    public static final int[] gradientColorAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] gradientColorItemAttrs = {16843173, 16844052};
}
