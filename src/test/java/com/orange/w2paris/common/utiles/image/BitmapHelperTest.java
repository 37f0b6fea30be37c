/*
 * Checks BitmapHelper under Robolectric. resizeBitMapWithPath must return null for a file that is
 * not an image and leave it untouched, and must turn a photo upright from its EXIF orientation.
 * changeColor must show a tinted copy of the whole bitmap in an ImageView, optionally faded. Files
 * live in a TemporaryFolder rule, and the tint tests run in native graphics mode so real pixel
 * values are produced.
 */
package com.orange.w2paris.common.utiles.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.orange.w2paris.W2ParisTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The app's image helper: markers and info windows tinted to the item type, photos resized on disk. */
@RunWith(W2ParisTestRunner.class)
public class BitmapHelperTest {

    /**
     * A fresh folder for each test, so both tests can create "photo.jpg" without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileThatIsNoImageIsLeftAsItWas() throws Exception {
        File file = folder.newFile("photo.jpg");
        byte[] content = "not a picture".getBytes("UTF-8");
        Files.write(file.toPath(), content);
        // With false, bytes that cannot be decoded fail to decode instead of being taken as a
        // picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes as a device does
        assertNull(BitmapHelper.resizeBitMapWithPath(file.getPath(), 100, 100));
        // A byte-for-byte comparison proves the file was not rewritten, even though the call
        // returned null.
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aPhotoTakenTurned270DegreesIsTurnedUpright() throws Exception {
        File file = folder.newFile("photo.jpg");
        // A blank 40×20 JPEG written with the JDK's ImageIO, then tagged with orientation 270
        // through ExifInterface.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        Bitmap upright = BitmapHelper.resizeBitMapWithPath(file.getPath(), 100, 100);
        // The 100×100 limit is larger than the image, so nothing is scaled; only the quarter turn
        // swaps 40×20 into 20×40.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theImageViewShowsTheWholeImageTinted() {
        ImageView arrow = new ImageView(RuntimeEnvironment.getApplication());
        BitmapHelper.changeColor(white(), arrow, 0xFF336600);
        assertTinted(arrow);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theImageViewShowsTheWholeImageTintedAndFaded() {
        ImageView arrow = new ImageView(RuntimeEnvironment.getApplication());
        BitmapHelper.changeColor(white(), arrow, 0xFF336600, 0.5f);
        assertTinted(arrow);
        // The fade is set on the view's alpha, not on the pixels, so assertTinted still reads an
        // opaque pixel.
        assertEquals(0.5f, arrow.getAlpha(), 0);
    }

    /**
     * A 4×4 opaque white bitmap, so the tinted pixel is the tint color itself, give or take the
     * rounding.
     */
    private static Bitmap white() {
        Bitmap white = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        return white;
    }

    private static void assertTinted(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A 4×4 result means the view shows the whole bitmap, neither cropped nor scaled.
        assertEquals(4, shown.getWidth());
        assertEquals(4, shown.getHeight());
        // Only the far corner is sampled, so the tint must reach the last pixel.
        assertEquals(0xFF336601, shown.getPixel(3, 3)); // white times the color, plus 1
    }
}
