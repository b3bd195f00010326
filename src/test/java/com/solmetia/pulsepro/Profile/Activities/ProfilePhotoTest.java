/*
 * Checks that photos picked on the profile screens are uploaded: a gallery photo becomes the
 * user's image and a camera photo the business logo. Each pick opens a chooser dialog. host.answer
 * then returns a generated PNG as the picker's result. stored follows the saved URL into the stub
 * server's file store and returns the file's size, so a size above zero means the image bytes
 * arrived.
 */
package com.solmetia.pulsepro.Profile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import host.Host;
import stubserver.StubServer;

/** The fragments show a picked photo with ImageView.setImageURI, which decodes through ImageDecoder: native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePhotoTest {
    /**
     * Holds the generated PNG files and is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a 64x48 RGB PNG, all black by default, so ImageDecoder has a real image to decode.
     */
    private File photo() throws Exception {
        File file = File.createTempFile("photo", ".png", folder.getRoot());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Fails with the row's JSON when the key is missing or null, so a missing upload shows the
     * whole row. Otherwise it resolves the URL's last path segment in the stub file store and
     * returns the file's size in bytes.
     */
    private static long stored(JsonObject row, String key) throws Exception {
        assertTrue(row.toString(), row.has(key) && !row.get(key).isJsonNull());
        String url = row.get(key).getAsString();
        return Files.size(StubServer.start().store.files.resolve(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** A24 and A25's logo: a gallery photo becomes the profile image, a camera photo the business logo. */
    @Test
    public void photosBecomeProfileImageAndLogo() throws Exception {
        // Camera permission is granted first so the camera choice is not held up by a permission
        // prompt.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        JsonObject user = SignedIn.addUser("Gia", "gia@northwind.example", "ROLE_SUPER_ADMIN", "Active");
        Host host = SignedIn.launch("gia@northwind.example");
        host.click("nav_profile");
        host.settle(3000);
        assertEquals(ProfileFragmentsActivity.class, host.current().getClass());
        host.click("btn_camera");
        // android:id/button1 is the chooser's positive button and android:id/button2, used for the
        // logo, its negative one, so the two picks take different choices.
        host.click("android:id/button1");
        host.settle(300);
        // The generated PNG is returned as the pending picker result; the 3000 ms settle covers
        // decoding and the upload.
        host.answer(photo(), null, null);
        host.settle(3000);
        assertTrue(stored(user, "image_url") > 0);

        host.click("ll_logo");
        host.click("android:id/button2");
        host.settle(300);
        host.answer(photo(), null, null);
        host.settle(3000);
        // The logo is read from customers row 1 in the stub store.
        assertTrue(stored(StubServer.start().store.find("customers", 1), "logo") > 0);
    }
}
