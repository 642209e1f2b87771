/*
 * Custom TextView whose typeface comes from a string layout attribute, with setText overloads that
 * set the text and the typeface in one call. The two- and three-argument constructors read the
 * attribute once through initStyleAttribute. That method maps each known value to the Commons
 * factory method of the same name. The setText overloads bypass that mapping and apply whatever
 * Typeface the caller passes.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;

public class SpayTextView extends TextView {
    /**
     * Accepted values of the view's font attribute; initStyleAttribute compares the attribute
     * string against each one exactly, case included.
     */
    public static final String ROBOTOBOLD = "fontRobotoBold";
    public static final String ROBOTOMEDIUM = "fontRobotoMedium";
    public static final String ROBOTOREGULAR = "fontRobotoRegular";
    public static final String ROBOTOCONDENSED = "fontRobotoCondensed";
    public static final String MONTSERRATREGULAR = "fontMontserratRegular";
    public static final String MONTSERRATMEDIUM = "fontMontserratMedium";
    public static final String NOTOSANS = "fontNotoSans";
    public static final String SAMSUNGONE700 = "fontSamsungOne700";
    public static final String SAMSUNGONE400 = "fontSamsungOne400";

    /**
     * A view created from code skips the attribute lookup and keeps TextView's default typeface
     * until a caller sets one.
     */
    public SpayTextView(Context context) {
        super(context);
    }

    public SpayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyleAttribute(context, attrs);
    }

    public SpayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyleAttribute(context, attrs);
    }

    private void initStyleAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.spaytextview, 0, 0);
        // The font name is the first attribute of the styleable
        String fontValue = a.getString(0);
        // A missing attribute leaves the typeface untouched. An unrecognised value falls to the
        // default branch and gets the same typeface as the last named case.
        if (fontValue != null) {
            switch (fontValue) {
                case ROBOTOBOLD:
                    setTypeface(Commons.fontRobotoBold());
                    break;
                case ROBOTOMEDIUM:
                    setTypeface(Commons.fontRobotoMedium());
                    break;
                case ROBOTOREGULAR:
                    setTypeface(Commons.fontRobotoRegular());
                    break;
                case ROBOTOCONDENSED:
                    setTypeface(Commons.fontRobotoCondensed());
                    break;
                case MONTSERRATREGULAR:
                    setTypeface(Commons.fontMontserratRegular());
                    break;
                case MONTSERRATMEDIUM:
                    setTypeface(Commons.fontMontserratMedium());
                    break;
                case NOTOSANS:
                    setTypeface(Commons.fontNotoSans());
                    break;
                case SAMSUNGONE700:
                    setTypeface(Commons.fontSamsungOne700());
                    break;
                case SAMSUNGONE400:
                    setTypeface(Commons.fontSamsungOne400());
                    break;
                default:
                    setTypeface(Commons.fontSamsungOne400());
                    break;
            }
        }
        // Recycling has to come after the value is read, because the TypedArray must not be used
        // once it is recycled.
        a.recycle();
    }

    /**
     * The style argument takes Typeface constants such as Typeface.BOLD and is passed to
     * setTypeface(Typeface, int); the two-argument overloads use Typeface.NORMAL.
     */
    public void setText(CharSequence text, Typeface typeface, int style) {
        setText(text, BufferType.NORMAL);
        setTypeface(typeface, style);
    }

    public void setText(CharSequence text, Typeface typeface) {
        setText(text, BufferType.NORMAL);
        setTypeface(typeface, Typeface.NORMAL);
    }

    /**
     * Resource-id variants resolve the string through the view's context before setting it, so an
     * unknown id makes getString throw Resources.NotFoundException.
     */
    public void setText(int stringId, Typeface typeface, int style) {
        setText(getContext().getResources().getString(stringId), BufferType.NORMAL);
        setTypeface(typeface, style);
    }

    public void setText(int stringId, Typeface typeface) {
        setText(getContext().getResources().getString(stringId), BufferType.NORMAL);
        setTypeface(typeface, Typeface.NORMAL);
    }
}
