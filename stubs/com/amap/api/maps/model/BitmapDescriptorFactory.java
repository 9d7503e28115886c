// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap 6.0.0), which can't run under Robolectric: it draws the map with
// a native OpenGL renderer and loads tiles from the vendor's servers. Makes marker images: from a bitmap as it is, or a
// default pin drawn in the colour of the given hue (0-360, as Color.HSVToColor takes it).
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    /** A pin 24 x 36 dp: a disc of the hue's colour with a white centre over a point at the bottom. */
    public static BitmapDescriptor defaultMarker(float hue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        int w = Math.max(1, Math.round(24 * density));
        int h = Math.max(1, Math.round(36 * density));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        Path point = new Path();
        point.moveTo(w * 0.15f, w * 0.75f);
        point.lineTo(w * 0.85f, w * 0.75f);
        point.lineTo(w / 2f, h);
        point.close();
        canvas.drawPath(point, paint);
        canvas.drawCircle(w / 2f, w / 2f, w / 2f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(w / 2f, w / 2f, w / 6f, paint);
        return new BitmapDescriptor(bitmap);
    }
}
