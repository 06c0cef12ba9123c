/*
 * Runs two picture paths in the single chat screen that openChat reaches, after signing in and
 * waiting for the chat login to start the chat. The camera test writes a JPEG to the file named by
 * the capture intent and returns RESULT_OK. It then polls the leaguer data until the user refers
 * to the upload folder, and compares the bytes served there with the bytes written. The gallery
 * test registers PathlessGallery under the media authority, so the picked URI resolves to a null
 * DATA value, and checks that the chat stays open. The @After logout ends the chat session between
 * tests.
 */
package com.lorletia.iflashbuy.chat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.mine.MyIflashBuyActivity;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Photo upload (photoUpload): a photo taken in the chat screen is posted to the server, which keeps
 * it and serves it at the address it answers; the user's image becomes that address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PhotoUploadJobTest {

    @After
    public void leaveChat() {
        // Ends the chat session that openChat started.
        EaseModule.INS.logoutSync();
    }

    /** Signed in, the chat with a friend opened through the chat login. */
    private static SingleChatActivity openChat() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "shopper@example.com", "mail123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatIntentUtils.go2ChatLoginOfFriends(host, "sg10001", "闪购用户", false);
        Intent toLogin = shadowOf(host).getNextStartedActivity();
        ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class, toLogin).setup().get();
        // peekNextStartedActivity leaves the intent in place, so it can be taken once the login
        // has started the chat. The longer limit allows for the chat login round trip.
        assertTrue("chat login", Screens.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 15000));
        return Robolectric.buildActivity(SingleChatActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void photoTakenInChatIsUploadedAndBecomesTheUsersImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SingleChatActivity chat = openChat();

        // picture button, "take a photo": the camera app writes the photo where the app asked
        chat.findViewById(R.id.imgb_image).performClick();
        assertTrue(Taps.text(Dialogs.showing().getWindow().getDecorView(), "手机拍照"));
        // Choosing the camera entry starts an image capture whose EXTRA_OUTPUT names the file the
        // app will read back.
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output is a file URI, so its path is the photo file. mkdirs lets the write below
        // succeed when the folder does not exist yet.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        // A 40 by 30 red bitmap compressed at quality 90 gives fixed JPEG bytes, which are kept to
        // compare with what the server later serves.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg.toByteArray());
        }
        // The camera result carries no data intent, so the app must read the file it named itself.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        // the my page reads the user back (getLeaguer): the image is the uploaded photo, served as sent
        String uploads = IPConfig.iflashuby_ip + "/upload/photo/";
        // Polls the leaguer data for this user's key until it mentions the upload folder, which
        // shows that the upload finished and the server changed the user's image.
        assertTrue("uploaded", Screens.waitUntil(() -> Http.get(IPConfig.iflashuby_ip
                + "/iflashbuy/rest/leaguer/leaguerdata?key=" + UserUtils.getKey(app)).contains(uploads), 10000));
        MyIflashBuyActivity my = Robolectric.buildActivity(MyIflashBuyActivity.class).setup().get();
        // The my page loads the user again, after which the stored user image is an address under
        // the upload folder.
        assertTrue(Screens.waitUntil(() -> UserUtils.getUserImg(my).startsWith(uploads), 10000));
        // Equal bytes show the server kept and served the JPEG exactly as it was sent.
        assertArrayEquals(jpeg.toByteArray(), Http.bytes(UserUtils.getUserImg(my)));
    }

    /** The gallery's media provider: it lists the picked image but gives no file path for it. */
    public static class PathlessGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the DATA column, and its single row holds null, so any path
            // lookup through this provider gets null.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { null });
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are refused: insert returns null, and delete and update report zero rows changed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void photoPickedFromTheGalleryWithoutAFilePathLeavesTheChatOpen() throws Exception {
        SingleChatActivity chat = openChat();

        // picture button, "from the album": the gallery answers with an image it has no file for
        Robolectric.setupContentProvider(PathlessGallery.class, MediaStore.AUTHORITY);
        // PathlessGallery is now registered under the media authority, so the picked content URI
        // below resolves through it.
        chat.findViewById(R.id.imgb_image).performClick();
        assertTrue(Taps.text(Dialogs.showing().getWindow().getDecorView(), "手机相册"));
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answers with a content URI under the media authority, so the app's lookup of
        // that image reaches PathlessGallery.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The chat screen must still be open after the gallery result that has no file path.
        assertFalse(chat.isFinishing());
    }
}
