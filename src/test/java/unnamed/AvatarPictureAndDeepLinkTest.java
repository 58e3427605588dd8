/*
 * Robolectric tests of two helpers: PictureReader's SVG bounds and its handling of unreadable
 * input, and DeepLinkUtils.getReferrer's choice among an intent's referrer extras.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The avatar builder's SVG reading, and the deep-link referrer of devices before API 22. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarPictureAndDeepLinkTest {

    @Test
    public void accessorySvgBoundsAndUnreadableText() throws IOException {
        PictureData withViewBox = PictureReader.readString(
                "<svg xmlns='http://www.w3.org/2000/svg' viewBox='5 6 40 50'><rect width='10' height='10'/></svg>");
        // The viewBox gives x, y, width and height, so the bounds end at 5 + 40 = 45 and 6 + 50 =
        // 56.
        assertEquals(new RectF(5, 6, 45, 56), withViewBox.getBounds());
        PictureData sized = PictureReader.readStream(new ByteArrayInputStream(
                "<svg xmlns='http://www.w3.org/2000/svg' width='30' height='20'/>".getBytes()));
        // With no viewBox, the width and height give bounds from the origin.
        assertEquals(new RectF(0, 0, 30, 20), sized.getBounds());

        // A download that is not an image makes the loader try again; a broken cache file is read as
        // an unreadable file.
        assertNull(PictureReader.readString("not an image"));
        // Null text also gives null rather than an exception.
        assertNull(PictureReader.readString(null));
        // Read through a stream, a bad document, here cut off after its tag name, throws instead
        // of giving null.
        assertThrows(IOException.class, () -> PictureReader.readStream(new ByteArrayInputStream("<svg".getBytes())));
    }

    @Test
    public void referrerFromTheIntentUriFirstThenName() {
        Intent intent = new Intent()
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example.mail"))
                .putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://com.example.other");
        // The activity is built without running its lifecycle; the test only swaps its intent.
        Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        // When both extras exist, the Uri extra wins over the name.
        assertEquals(Uri.parse("android-app://com.example.mail"), DeepLinkUtils.getReferrer(activity));

        activity.setIntent(new Intent().putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://com.example.other"));
        // With only the name extra present, its string is parsed into a Uri.
        assertEquals(Uri.parse("android-app://com.example.other"), DeepLinkUtils.getReferrer(activity));

        activity.setIntent(new Intent());
        assertNull(DeepLinkUtils.getReferrer(activity));
    }
}
