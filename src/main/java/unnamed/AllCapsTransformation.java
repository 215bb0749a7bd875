/*
 * Text transformation that shows text upper-cased using the locale from the context's
 * configuration. That locale is read once, when the transformation is constructed.
 */
package unnamed;

import static android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.RestrictTo;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

@RestrictTo({LIBRARY_GROUP})
public class AllCapsTransformation implements TransformationMethod {

    // The locale is fixed at construction, so a later change to the configuration locale is not
    // picked up.
    private Locale locale;

    public AllCapsTransformation(Context context) {
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Null input stays null. toString drops any spans from styled text before it is
        // upper-cased.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    // Focus changes do not affect the output, so this does nothing.
    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect) {
    }
}
