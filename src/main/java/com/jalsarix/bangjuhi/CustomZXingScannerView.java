package com.jalsarix.bangjuhi;

import android.content.Context;

import me.dm7.barcodescanner.core.ViewFinderView;

/**
 * The viewfinder drawn over the camera preview: a square frame, as a QR code is square.
 */
public class CustomZXingScannerView extends ViewFinderView {
    public CustomZXingScannerView(Context context) {
        super(context);
        setSquareViewFinder(true);
    }
}
