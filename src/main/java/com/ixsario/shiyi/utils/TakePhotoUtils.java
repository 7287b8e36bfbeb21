/*
 * Drives picking and cropping images through Activity results. takePhoto or fromLocalGetImage
 * launches the camera or gallery, and the caller then passes the image to one of the
 * startActivityForResult* methods, which start the system crop action. A final call reads the
 * cropped JPEG back. The instance keeps state between these calls: photoFile is set by the launch
 * methods and read by the camera crop methods, and mFileName is set by each crop start and read by
 * the result methods, so the calls must run in that order on the same instance. The context must
 * be an Activity, since it is cast for startActivityForResult.
 */
package com.ixsario.shiyi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.example.weight.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class TakePhotoUtils {

    /**
     * Directory for the temporary capture file, built from photoPath in the constructor.
     */
    File PHOTO_DIR = null;
    /**
     * Name of the latest crop output. Each crop start replaces it with the current milliseconds
     * plus .jpg, so a result must be read before the next crop starts.
     */
    String mFileName = "temp_cropped.jpg";
    String photoPath = "";
    Context context;
    private static final int REQUEST_CODE = 0;
    //PHOTO_ALBUM是相册，PHOTO_CAMERA是相机
    public static final int PHOTO_ALBUM = 16;
    /**
     * Together with PHOTO_ALBUM above, these request codes let the Activity's result handler tell
     * gallery, camera and crop results apart.
     */
    public static final int PHOTO_CAMERA = 17;
    public static final int PHOTO_RESULT = 18;
    /**
     * temp.jpg under PHOTO_DIR. It must be set by takePhoto or fromLocalGetImage before either
     * camera crop method runs.
     */
    File photoFile;

    /**
     * photoPath names the directory used for both the capture temp file and the crop outputs.
     */
    public TakePhotoUtils(Context context, String photoPath) {
        this.photoPath = photoPath;
        PHOTO_DIR = new File(this.photoPath);
        this.context = context;

    }
    /**
     * 从相机获取图片
     */
    public void takePhoto() {
        try {
            // Any earlier temp.jpg is removed so the camera writes a fresh file and a stale image
            // is not read as the new capture.
            photoFile = new File(PHOTO_DIR, "temp.jpg");
            if (photoFile.exists()) {
                photoFile.delete();
            }
            Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(context,"com.ixsario.shiyi.provider", photoFile);
                intentTake.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentTake.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            intentTake.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            ((Activity) context).startActivityForResult(intentTake, PHOTO_CAMERA);
        } catch (Exception e) {
            // Any exception while building or launching the intent ends only in this toast asking
            // for camera permission.
            Toast.makeText(context,"请打开相机权限！",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 从本地获取图片
     */

    public void fromLocalGetImage() {
        try {
            photoFile = new File(PHOTO_DIR, "temp.jpg");
            if (photoFile.exists()) {
                photoFile.delete();
            }
            // On N and later the pick intent also carries the FileProvider output URI and grants;
            // below N the plain pick intent is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Uri photoUri = FileProvider.getUriForFile(context, "com.ixsario.shiyi.provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ((Activity) context).startActivityForResult(intent, PHOTO_ALBUM);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(intent, PHOTO_ALBUM);
            }


        } catch (ActivityNotFoundException e) {
            // Only a missing gallery activity is caught here; any other exception reaches the
            // caller.
            Toast.makeText(context, "没有找到相册！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 裁剪
     *
     * @param uri
     */
    public void startPhotoCrop(Uri uri) {
        // A null URI does nothing, so no crop starts and mFileName keeps its previous value.
        if (uri != null) {
            // A new timestamp name for each crop keeps outputs from overwriting each other, and
            // the result methods later read this name.
            mFileName = System.currentTimeMillis() + ".jpg";
            Log.e("TAG",mFileName);
            Intent intent = new Intent("com.android.camera.action.CROP");
            // The crop app writes its JPEG to this file in photoPath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath, mFileName)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // The input image is passed as the intent data, so the grant flags above apply to it.
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            // With return-data false the crop writes to EXTRA_OUTPUT instead of putting a bitmap
            // in the result Intent.
            intent.putExtra("return-data", false);
            // A 1:1 aspect scaled to 450 by 450 gives a square output.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX",450);
            intent.putExtra("outputY",450);

            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            ((Activity) context).startActivityForResult(intent, PHOTO_RESULT);
        }

    }

    /**
     * 裁剪原图
     *
     * @param uri
     */
    public void startPhotoCropCompress(Uri uri) {
        // Same as startPhotoCrop but with no aspect or output size extras, so the crop keeps the
        // region the user chooses at its own size.
        if (uri != null) {
            mFileName = System.currentTimeMillis() + ".jpg";
            Log.e("TAG",mFileName);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath, mFileName)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);

            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            ((Activity) context).startActivityForResult(intent, PHOTO_RESULT);
        }

    }

    /**
     * 裁剪相机照片
     */
    public void startActivityForResultCamera() {
        // External storage is checked before cropping the capture; photoFile must already have
        // been set by takePhoto.
        if (FileUtils.isExistsSDCard()) {
            // On N and later the capture goes to the crop app as a FileProvider content URI; below
            // N it goes as a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri photoUri = FileProvider.getUriForFile(context, "com.ixsario.shiyi.provider", photoFile);
                startPhotoCrop(photoUri);
            } else {
                Uri photoUri = Uri.fromFile(photoFile);
                startPhotoCrop(photoUri);
            }
        } else {
            Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 裁剪相机原图
     */
    public void startActivityForResultCameraCompress() {
        // Same flow as startActivityForResultCamera, but the crop has no fixed aspect or size.
        if (FileUtils.isExistsSDCard()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri photoUri = FileProvider.getUriForFile(context, "com.ixsario.shiyi.provider", photoFile);
                startPhotoCropCompress(photoUri);
            } else {
                Uri photoUri = Uri.fromFile(photoFile);
                startPhotoCropCompress(photoUri);
            }
        } else {
            Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 裁剪相册图片
     *
     * @param data
     */
    public void startActivityForResultAlbum(Uri data) {
        // On N and later the gallery URI is resolved to a file path by FileUtils.getPath and
        // exposed again through the FileProvider, so the crop app gets a URI this app grants;
        // below N the gallery URI is passed on unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File imgFile = new File(FileUtils.getPath(context,data));
            Uri photoUri = FileProvider.getUriForFile(context, "com.ixsario.shiyi.provider",imgFile);
            startPhotoCrop(photoUri);
        } else {
            startPhotoCrop(data);
        }

    }
    /**
     * 裁剪相册原图
     *
     * @param data
     */
    public void startActivityForResultAlbumCompress(Uri data) {
        // Same as startActivityForResultAlbum, but with the crop that has no fixed aspect or size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File imgFile = new File(FileUtils.getPath(context,data));
            Uri photoUri = FileProvider.getUriForFile(context, "com.ixsario.shiyi.provider",imgFile);
            startPhotoCropCompress(photoUri);
        } else {
            startPhotoCropCompress(data);
        }

    }
    /**
     * 不压缩
     *
     * @return
     */
    public File startActivityForResultResult() {
        // Returns the crop file without checking that it exists and without re-encoding it.
        return new File(photoPath + mFileName);

    }

    /**
     * 压缩
     *
     * @return
     */
    public File startActivityForCompressResult() {
        // Built from the name set by the latest crop start, so this must be called after that
        // crop's result has arrived.
        File CropPhotoFile = new File(photoPath + mFileName);
        Log.e("TAG", CropPhotoFile.getPath());
        if (!CropPhotoFile.exists()) {
            CropPhotoFile = new File("");
        } else {
            Bitmap bm = BitmapFactory.decodeFile(CropPhotoFile.getPath());
            // Re-encodes the crop as JPEG at quality 50 in memory, then overwrites the same file
            // with those bytes, so the returned File points at the smaller version.
            int options = 50;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // A failed write leaves a broken crop, so it yields a File with no path as a missing crop does.
            try (FileOutputStream fos = new FileOutputStream(CropPhotoFile)) {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (Exception e1) {
                e1.printStackTrace();
                CropPhotoFile = new File("");
            }
        }

        return CropPhotoFile;
    }
}
