/*
 * Implements PictureSelector's image engine on top of Picasso. Each load method first checks
 * through ImageLoaderUtils that the context is still alive, then builds a request with load().
 * load() turns the string into a Uri and tags the request with the context, so pauseRequests and
 * resumeRequests can stop and restart all requests made for that context together.
 */
package com.zenrenix.android.tempmeasure.jp.utils.selectphoto;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * PictureSelector 用 Picasso 加载图片
 */
public class PicassoEngine implements ImageEngine {

    private PicassoEngine() {
    }

    public static PicassoEngine createPicassoEngine() {
        return new PicassoEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        load(context, url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // centerInside scales the image down to fit within maxWidth × maxHeight and keeps its
        // aspect ratio without cropping.
        load(context, url).resize(maxWidth, maxHeight).centerInside().into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Album covers use the same 200×200 cropped thumbnail settings as grid cells.
        loadGridImage(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // Grid thumbnails are decoded at 200×200 and center-cropped to fill, with the library's
        // placeholder shown until the image is ready.
        load(context, url).resize(200, 200).centerCrop().placeholder(R.drawable.ps_image_placeholder).into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pauses only the requests tagged with this context; requests tagged with other contexts
        // keep running.
        Picasso.get().pauseTag(context);
    }

    @Override
    public void resumeRequests(Context context) {
        Picasso.get().resumeTag(context);
    }

    /**
     * url 是 content://、http(s) 地址或文件路径
     */
    private RequestCreator load(Context context, String url) {
        Uri uri = PictureMimeType.isContent(url) || PictureMimeType.isHasHttp(url) ? Uri.parse(url) : Uri.fromFile(new File(url));
        return Picasso.get().load(uri).tag(context);
    }
}
