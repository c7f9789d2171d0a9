// Stand-in for Google Mobile Ads' banner view: ad services are not rebuilt here, so it is an empty
// view that never shows an ad. The app only declares fields of this type.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
