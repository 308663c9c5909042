/*
 * Checks both share paths. A long press in the grid shares an asset uri served by
 * FileAssetProvider. The detail screen shares a copy through a FileProvider and grants read access
 * to it. Each test unwraps the chooser to its ACTION_SEND intent and reads the shared bytes back
 * through the ContentResolver.
 */
package com.mivorio.dev680484.app700148;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        TestSupport.reset();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            // try-with-resources closes the stream even when the read fails.
            return in.readAllBytes();
        }
    }

    private static Intent sentIntent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void gridShareStreamsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery112992 index = TestSupport.launch();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performLongClick();
        // The long press opens a dialog whose second item is the share action.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri stream = sentIntent(shadowOf(index).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, and the path is the asset's path.
        assertEquals("content://com.mivorio.dev680484.app700148.provider.FileAssetProvider/Gallery112992/gallery_0/blue.png",
                stream.toString());
        assertArrayEquals(TestSupport.assetBytes("blue.png"), read(stream));
        assertEquals("image/png", resolver.getType(stream));
        // A path that climbs out with .. names no asset, so the provider must answer with
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class,
                () -> read(Uri.withAppendedPath(stream, "../missing.png")));
    }

    @Test
    public void detailShareGrantsReadOfACopyThroughFileProvider() throws Exception {
        Gallery112992_Content detail = TestSupport.detailAt(3).get();
        shadowOf(detail).clickMenuItem(R.id.share);
        Intent send = sentIntent(shadowOf(detail).getNextStartedActivity());
        // Without the grant flag, the receiving app could not open the provider's uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev680484.app700148.provider", stream.getAuthority());
        // The copy must hold the same bytes as the asset.
        assertArrayEquals(TestSupport.assetBytes("yellow.png"), read(stream));
    }
}
