package com.zennonia.justieffct;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric's own shadow of MediaStore.Images.Media.getBitmap hands back a made-up bitmap; this
 * one runs Android's real method, so the editor reads the photo the way a device does. Registered
 * for every test in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaBitmap {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) {
        return reflector(MediaReflector.class).getBitmap(cr, url);
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver cr, Uri url);
    }
}
