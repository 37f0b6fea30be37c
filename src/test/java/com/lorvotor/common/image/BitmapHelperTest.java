/*
 * Tests BitmapHelper's image rules. It decodes a file with an Exif orientation and expects an
 * upright bitmap, gets null for non-image data from a path or from a file Uri, scales to a
 * requested aspect, builds the resize service URL and tints a bitmap into an ImageView. The
 * @Before makes the shadow decoder return null for bytes that are not an image, which the null
 * checks depend on. Test files are written by file() into the app's cache directory, under the
 * same name each time.
 */
package com.lorvotor.common.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.orange.w2paris.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The common library's image rules that the profile photo rests on. */
public class BitmapHelperTest extends AppTestCase {

    /** An Exif block: orientation 8, the camera held turned a quarter left. */
    private static final byte[] EXIF_ROTATE_270 = {(byte) 0xFF, (byte) 0xE1, 0, 0x22, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 0x2A, 0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 8, 0, 0, 0, 0, 0, 0};

    @Before
    public void undecodableDataIsNoBitmap() {
        // While invalid data is allowed, the shadow BitmapFactory gives a bitmap for any bytes, so
        // the null assertions below would not hold.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    private static File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Files.write truncates, so an earlier file with the same name is replaced.
        Files.write(file.toPath(), content);
        return file;
    }

    @Test
    public void aPhotoTakenTurnedAQuarterLeftComesOutUpright() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // ImageIO writes a blank 40 by 20 JPEG.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // The Exif APP1 block is placed right after the two-byte start-of-image marker, where a
        // reader looks for it.
        photo.write(jpeg.toByteArray(), 0, 2); // start of image, then the Exif block
        photo.write(EXIF_ROTATE_270);
        photo.write(jpeg.toByteArray(), 2, jpeg.size() - 2);
        // The 100 by 100 bound is larger than both sides, so only the rotation changes the size:
        // 40 wide by 20 high is expected to come out 20 by 40.
        Bitmap upright = BitmapHelper.resizeBitMapWithPath(file("profile_image", photo.toByteArray()).getAbsolutePath(), 100, 100);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    @Test
    public void aFileThatIsNoImageIsKeptAsItWas() throws Exception {
        File file = file("profile_image", "no picture".getBytes("UTF-8"));
        // Null comes back, and reading the file again shows its bytes were not rewritten.
        assertNull(BitmapHelper.resizeBitMapWithPath(file.getAbsolutePath(), 100, 100));
        assertEquals("no picture", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void aPickedFileThatIsNoImageGivesNoBitmap() throws Exception {
        File file = file("picked", "no picture".getBytes("UTF-8"));
        assertNull(BitmapHelper.resizeBitmapWithUri(RuntimeEnvironment.getApplication(), Uri.fromFile(file), 100, 100));
    }

    @Test
    public void aScaledBitmapTakesTheRequestedAspect() {
        // A 3:1 target applied at the source height of 50 gives 50 × 300 / 100 = 150 wide.
        Bitmap scaled = BitmapHelper.getScaledBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 300, 100);
        assertEquals(150, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
    }

    @Test
    public void theResizeServiceGetsTheWholeSourceUrl() {
        // The source URL has a query of its own, so it only comes back whole from
        // getQueryParameter, which decodes it, if the helper encoded it; cropping true is expected
        // as allow_cropping=1.
        Uri url = Uri.parse(BitmapHelper.getYairURLFromImgSourceUrl("http://img.example/louvre.jpg?w=600&h=400", 300, 200, true));
        assertEquals("http://img.example/louvre.jpg?w=600&h=400", url.getQueryParameter("source"));
        assertEquals("1", url.getQueryParameter("allow_cropping"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageViewTintedShowsTheWholeImage() {
        Bitmap white = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapHelper.changeColor(white, view, 0xFF336600);
        assertEquals(0xFF336601, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(3, 3)); // white times the color, plus 1
        // The overload with a 0.5f factor is expected to give the same corner pixel as the call
        // without it.
        BitmapHelper.changeColor(white, view, 0xFF336600, 0.5f);
        assertEquals(0xFF336601, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(3, 3));
    }
}
