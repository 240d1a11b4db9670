/*
 * Starts the camera, album and crop activities for a result, and cuts bitmaps into circles. One
 * shared instance holds the activity that requests start from, and both getInstance and
 * showPhotoGraphOrAlbum replace it, so a later caller takes over. startCamera picks the file the
 * picture goes to and keeps it for getmCurrentPhotoFile. startPhotoZoom crops whatever uri it is
 * given, and toRoundBitmap is static and needs no instance.
 */
package com.torvivo.children.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the album, then has it cropped. Every request
 * goes through the activity that last called getInstance or showPhotoGraphOrAlbum, so its result
 * comes back to that activity's onActivityResult: album 3020, crop 3021 (extra "data", a Bitmap),
 * camera 3023 (the picture is in getmCurrentPhotoFile()).
 */
public class ImageCropUtil {

    /** 从相册选择 */
    public static final int PHOTO_PICKED_WITH_DATA = 3020;
    /** 裁剪 */
    public static final int PHOTO_CROPPED_WITH_DATA = 3021;
    /** 拍照 */
    public static final int CAMERA_WITH_DATA = 3023;

    /**
     * Created on first use and never reset, so it keeps a reference to the last activity given.
     */
    private static ImageCropUtil instance;

    private Activity activity;

    /** 拍照所存的文件 */
    private File mCurrentPhotoFile;

    /** 裁剪后的图片 */
    public Bitmap cameraBitmap;

    private ImageCropUtil() {
    }

    public static synchronized ImageCropUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCropUtil();
        }
        // Throws ClassCastException when context is not an Activity, such as an application
        // context.
        instance.activity = (Activity) context;
        return instance;
    }

    public File getmCurrentPhotoFile() {
        return mCurrentPhotoFile;
    }

    /**
     * 选择拍照或相册
     */
    public void showPhotoGraphOrAlbum(Activity activity) {
        this.activity = activity;
        new AlertDialog.Builder(activity)
                .setTitle("选择图片")
                .setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item: 0 is the camera entry and 1 the
                        // album.
                        if (which == 0) {
                            startCamera();
                        } else {
                            startAlbum();
                        }
                    }
                })
                .show();
    }

    /**
     * 拍照
     */
    private void startCamera() {
        // Named by the current time in milliseconds, so each shot gets a new file. Each camera
        // start replaces this field, so getmCurrentPhotoFile returns only the latest file.
        mCurrentPhotoFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to this file instead of returning
        // it in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        activity.startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * 从相册选择
     */
    private void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    /**
     * 裁剪图片，结果以 Bitmap 放在 extra "data" 中返回
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values ask for a square selection, which outputX and outputY size to 200 by
        // 200 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, PHOTO_CROPPED_WITH_DATA);
    }

    /**
     * 把图片中间的正方形剪成圆形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For a 300 by 200 bitmap, size is 200 and src below is (50, 0, 250, 200), the centred
        // square.
        int size = Math.min(width, height);
        // ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle drawn first is the mask: SRC_IN keeps the bitmap's pixels only where the
        // circle is opaque, with anti-aliased edges.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
        canvas.drawBitmap(bitmap, src, new Rect(0, 0, size, size), paint);
        return output;
    }
}
