// Stand-in for the ad mediation SDK (no registry serves it): its ad image view. No remote image is loaded.
package org.trade.saturn.stark.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NVNativeImageView extends ImageView {
    public NVNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the placeholder in place of the image at url. */
    public void setImage(String url, int placeholderRes) {
        setImageResource(placeholderRes);
    }

    /** Keeps what the view shows. */
    public void setImage(String url) {
    }
}
