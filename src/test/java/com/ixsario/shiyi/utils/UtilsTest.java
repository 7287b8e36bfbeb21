/*
 * Checks Utils' link parsing and preference reads, UtilJSONHelper's JSON helpers, and the album
 * and camera crop intents TakePhotoUtils builds. Each test instance builds a plain Activity and
 * uses its external photo folder as the photo directory. Gallery is registered as the media
 * content provider, so an album uri resolves to a real file in that folder.
 */
package com.ixsario.shiyi.utils;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.reflect.TypeToken;
import com.ixsario.shiyi.Screens;
import com.ixsario.shiyi.entity.GoodsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity; photoPath ends
     * in a slash, the form given to TakePhotoUtils.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final String photoPath = activity.getExternalFilesDir("photo").getPath() + "/";

    /** The gallery: a picture's content uri gives its file in the photo folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set it before Robolectric creates the provider; every query
         * answers with this one path.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Expects a projection of exactly one column, since MatrixCursor.addRow throws when
            // the row's length differs; the value is picture whatever the uri or selection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void readsShareQQAndPayLinks() {
        // Unencoded values are read as they stand: url keeps its own ?id=1, and title comes back
        // as 好物.
        String share = "http://mall.example/Goods/share?type=quan&url=http://mall.example/Goods/details?id=1&title=好物&imgUrl=http://mall.example/a.jpg";
        assertEquals("quan", Utils.getShareType(share));
        assertEquals("http://mall.example/Goods/details?id=1", Utils.getShareUrl(share));
        assertEquals("好物", Utils.getShareTitle(share));
        assertEquals("http://mall.example/a.jpg", Utils.getShareImg(share));
        // With type as the last parameter, getShareType gives an empty string rather than qq.
        assertEquals("", Utils.getShareType("http://mall.example/Goods/share?type=qq"));
        // Pay links are read by path segment: money/100 gives 100, paytype/3 gives 3, and
        // pay_type/2 in the order link gives 2.
        assertEquals("100", Utils.getPayMoney("http://portal.example/Wallet/Api/Pay/recharge/money/100/paytype/3"));
        assertEquals("3", Utils.getPayType("http://portal.example/Wallet/Api/Pay/recharge/money/100/paytype/3"));
        assertEquals("2", Utils.getOrderPayType("http://portal.example/Api/Pay/index/order_id/1001/pay_type/2"));
        // getQQ reads the uin value, 10001 here, and gives an empty string when the link has none.
        assertEquals("10001", Utils.getQQ("http://wpa.qq.com/msgrd?v=3&uin=10001&site=qq&menu=yes"));
        assertEquals("", Utils.getQQ("http://wpa.qq.com/msgrd?v=3"));
        // isEmpty treats the text NULL as empty but is case-sensitive, so Null is not empty.
        assertTrue(Utils.isEmpty("NULL"));
        assertFalse(Utils.isEmpty("Null"));
        // A key that was never saved reads as an empty string, not null.
        assertEquals("", Utils.getStringSharedPreferences(activity, "Street"));
        // A tel link starts an activity whose data is that same tel uri.
        Utils.callPhoneWebView(activity, "tel:10086");
        assertEquals(Uri.parse("tel:10086"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void readsJson() throws Exception {
        // getSingleBean maps the object under the goods key onto GoodsEntity; getList maps the
        // array under list using the given TypeToken.
        assertEquals("7", UtilJSONHelper.getSingleBean("{\"goods\":{\"goods_id\":\"7\"}}", "goods", GoodsEntity.class).goods_id);
        List<GoodsEntity> list = UtilJSONHelper.getList("{\"list\":[{\"price\":\"1.00\"}]}", "list", GoodsEntity.class, new TypeToken<List<GoodsEntity>>() {
        });
        assertEquals("1.00", list.get(0).price);
        // isSuccess reads IsSucceed and gives false, not an exception, for text that is not JSON;
        // toJson(null) gives null.
        assertTrue(UtilJSONHelper.isSuccess("{\"IsSucceed\":true}"));
        assertFalse(UtilJSONHelper.isSuccess("no json"));
        assertNull(UtilJSONHelper.toJson(null));
    }

    @Test
    public void albumPictureIsCroppedSquareThroughTheProvider() throws Exception {
        Screens.forgetFileProviderRoots();
        File picture = new File(photoPath, "pic.jpg");
        picture.createNewFile();
        Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        new TakePhotoUtils(activity, photoPath).startActivityForResultAlbum(Uri.parse("content://media/external/images/media/7"));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Gallery answers the media uri with pic.jpg's path, and the crop intent carries that file
        // as a FileProvider uri under the photo root. An album crop is square (aspectX 1) and 450
        // wide.
        assertEquals("content://com.ixsario.shiyi.provider/photo/pic.jpg", crop.getData().toString());
        assertEquals(450, crop.getIntExtra("outputX", 0));
        assertEquals(1, crop.getIntExtra("aspectX", 0));
    }

    @Test
    public void cameraPhotoIsCroppedWholeOnlyWithStorage() throws Exception {
        Screens.forgetFileProviderRoots();
        // Storage must read as mounted for the camera path to go on; with MEDIA_REMOVED the same
        // crop call only shows the no-storage toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TakePhotoUtils takePhotoUtils = new TakePhotoUtils(activity, photoPath);
        takePhotoUtils.takePhoto();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to temp.jpg in the photo folder, handed over as a FileProvider uri.
        assertEquals("content://com.ixsario.shiyi.provider/photo/temp.jpg", photo.toString());
        takePhotoUtils.startActivityForResultCameraCompress();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The camera crop edits that same uri with no aspect ratio, so the whole photo is kept;
        // startActivityForCompressResult then gives a file with an empty path.
        assertEquals(photo, crop.getData());
        assertFalse(crop.hasExtra("aspectX"));
        assertEquals("", takePhotoUtils.startActivityForCompressResult().getPath());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        takePhotoUtils.startActivityForResultCameraCompress();
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
    }
}
