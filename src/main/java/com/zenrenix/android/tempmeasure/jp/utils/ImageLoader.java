/*
 * Loads images through Picasso, using gender-based default avatars as fallbacks and choosing
 * battery drawables by voltage. The plain load overloads fill an ImageView directly. loadAvatar
 * tries a string first as a local file path and then as a URL, and loadEnergy maps a charging flag
 * and a voltage to one of five drawables. The loadCircle overloads load into an anonymous Target,
 * crop the result to a centred square drawn as an oval, and pass every drawable Picasso supplies
 * (placeholder, error or cropped image) to one listener. Their file and URL targets sit in the
 * shared loadingTargets set while loading, and invalide clears a URL from Picasso's memory cache.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Every member is static; the only shared state is loadingTargets, which the loadCircle targets
 * add themselves to and remove themselves from.
 */
public class ImageLoader {

    /**
     * Picasso holds a Target only weakly, so loadCircle's file and URL targets stay here from
     * onPrepareLoad until their load ends.
     */
    private static final Set<Target> loadingTargets = new HashSet<>();

    /**
     * NO_CACHE makes Picasso skip its disk cache for this URL, but the memory cache is still read.
     * An image changed at the same URL can therefore still come from memory until invalide clears
     * it.
     */
    public static void load(String url, int placeHolder, int error, ImageView imageView) {
        Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(placeHolder).error(error).into(imageView);
    }

    /**
     * File loads keep Picasso's default policies, so repeated loads of the same path can be served
     * from cache.
     */
    public static void load(File file, int placeHolder, int error, ImageView imageView) {
        Picasso.get().load(file).placeholder(placeHolder).error(error).into(imageView);
    }

    /**
     * res is a drawable resource id; the placeholder and error ids still apply while it loads.
     */
    public static void load(int res, int placeHolder, int error, ImageView imageView) {
        Picasso.get().load(res).placeholder(placeHolder).error(error).into(imageView);
    }

    public static void loadAvatar(String url, int gender, ImageView imageView) {
        int res;
        // Gender 0 selects the boy default, and every other value, negatives included, selects the
        // girl default. The chosen drawable serves as both placeholder and error image.
        if (gender == 0) {
            res = R.drawable.utils_default_avater_boy;
        } else {
            res = R.drawable.utils_default_avater_girl;
        }
        if (url != null) {
            // The string is tried as a local path first, and one that exists on disk loads as a
            // file. Otherwise the same string goes to Picasso as a URL, for example an http
            // address.
            File file = new File(url);
            if (file.exists()) {
                load(file, res, res, imageView);
            } else {
                load(url, res, res, imageView);
            }
        } else {
            // With no url the default avatar itself is loaded, so the view always gets the gender
            // default.
            load(res, res, res, imageView);
        }
    }

    public static void loadAvatar(File file, int gender, ImageView imageView) {
        int res;
        if (gender == 0) {
            res = R.drawable.utils_default_avater_boy;
        } else {
            res = R.drawable.utils_default_avater_girl;
        }
        // No existence check here: a missing file ends in the error image, which is the default
        // avatar.
        load(file, res, res, imageView);
    }

    public static void loadEnergy(Byte isUsbCharging, Integer voltage, ImageView imageView) {
        // A missing charging state or voltage returns before any load, leaving the view's current
        // image untouched.
        if (voltage == null || isUsbCharging == null) {
            return;
        }
        int res;
        // A charging value of 1 wins over any voltage. Every other value, 0 or 2 alike, falls
        // through to the voltage bands.
        if (isUsbCharging.byteValue() == 1) {
            res = R.drawable.base_dianliang1;
        } else if (voltage.intValue() < 3760) {
            res = R.drawable.base_dianliang2;
        } else if (voltage.intValue() < 3890) {
            res = R.drawable.base_dianliang3;
        } else if (voltage.intValue() < 4020) {
            res = R.drawable.base_dianliang4;
        } else {
            res = R.drawable.base_dianliang5;
        }
        load(res, res, res, imageView);
    }

    /**
     * Shorthand for load(res, res, res, imageView): the resource is its own placeholder and error
     * image.
     */
    public static void load(int res, ImageView imageView) {
        Picasso.get().load(res).placeholder(res).error(res).into(imageView);
    }

    /**
     * Uses the same gender rule as loadAvatar, but the result goes to the listener instead of a
     * view, so the caller decides where the circular drawable is shown.
     */
    public static void loadCircle(String url, int gender, OnLoadImageListener loadImageListener) {
        int res;
        if (gender == 0) {
            res = R.drawable.utils_default_avater_boy;
        } else {
            res = R.drawable.utils_default_avater_girl;
        }
        if (url != null) {
            File file = new File(url);
            if (file.exists()) {
                // Picasso can call onPrepareLoad before the load and then one of onBitmapLoaded or
                // onBitmapFailed. The listener may therefore see a placeholder followed by the
                // final drawable.
                Picasso.get().load(file).placeholder(res).networkPolicy(NetworkPolicy.NO_CACHE).error(res).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The target is removed before the listener null check, so the set
                        // releases it even when there is no listener.
                        loadingTargets.remove(this);
                        if (loadImageListener != null) {
                            // 计算正方形尺寸
                            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            // 计算偏移量使图片居中
                            int x = (bitmap.getWidth() - size) / 2;
                            // For a 300x200 bitmap, size is 200, x is 50 and y is 0; for a square
                            // bitmap both offsets are 0.
                            int y = (bitmap.getHeight() - size) / 2;
                            // 创建着色器
                            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            Matrix matrix = new Matrix();
                            // Shifting the shader by the negative offsets puts bitmap column x at
                            // canvas column 0. The square canvas then shows the middle of the
                            // bitmap rather than its left or top edge.
                            matrix.setTranslate(-x, -y);
                            shader.setLocalMatrix(matrix);
                            // 创建画笔
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setShader(shader);
                            // 创建目标 Bitmap
                            Bitmap circularBitmap = Bitmap.createBitmap(size, size, bitmap.getConfig());
                            // The oval leaves the four corners of the square undrawn, so they keep
                            // this fill.
                            circularBitmap.eraseColor(Color.WHITE);
                            // 创建画布
                            Canvas canvas = new Canvas(circularBitmap);
                            // 绘制圆形
                            RectF rect = new RectF(0, 0, size, size);
                            // The oval inscribed in a size-by-size square is a circle, and the
                            // anti-alias flag on the paint smooths its edge.
                            canvas.drawOval(rect, paint);
                            // Passing resources from App.instance gives the drawable the screen
                            // density, so it is scaled like other resource drawables.
                            loadImageListener.onBitmapLoaded(new BitmapDrawable(App.instance.getResources(), circularBitmap));
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // Failure removes the target too; otherwise the static set would keep it
                        // referenced indefinitely.
                        loadingTargets.remove(this);
                        if (loadImageListener != null) {
                            // errorDrawable comes from error(res), so on failure the listener gets
                            // the default avatar.
                            loadImageListener.onBitmapLoaded(errorDrawable);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Added at the first callback of the request and kept until one of the two
                        // end callbacks removes it.
                        loadingTargets.add(this);
                        if (loadImageListener != null) {
                            // The placeholder goes through the same listener method as the final
                            // image, so the call alone does not tell them apart.
                            loadImageListener.onBitmapLoaded(placeHolderDrawable);
                        }
                    }
                });
            } else {
                // The URL branch is handled the same way as the file branch and differs only in
                // the source given to Picasso.
                Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(res).error(res).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        loadingTargets.remove(this);
                        if (loadImageListener != null) {
                            // 计算正方形尺寸
                            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            // 计算偏移量使图片居中
                            int x = (bitmap.getWidth() - size) / 2;
                            // Integer division rounds odd differences down. For 301x200, x is 50,
                            // so columns 50 to 249 are used, leaving 50 columns unused on the left
                            // and 51 on the right.
                            int y = (bitmap.getHeight() - size) / 2;
                            // 创建着色器
                            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            Matrix matrix = new Matrix();
                            matrix.setTranslate(-x, -y);
                            shader.setLocalMatrix(matrix);
                            // 创建画笔
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setShader(shader);
                            // 创建目标 Bitmap
                            Bitmap circularBitmap = Bitmap.createBitmap(size, size, bitmap.getConfig());
                            // eraseColor fills every pixel before the oval is drawn, so nothing
                            // else shows in the corners.
                            circularBitmap.eraseColor(Color.WHITE);
                            // 创建画布
                            Canvas canvas = new Canvas(circularBitmap);
                            // 绘制圆形
                            RectF rect = new RectF(0, 0, size, size);
                            canvas.drawOval(rect, paint);
                            // The listener receives a new bitmap of size by size pixels; the
                            // loaded bitmap is only read through the shader.
                            loadImageListener.onBitmapLoaded(new BitmapDrawable(App.instance.getResources(), circularBitmap));
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // The target leaves the set on failure just as on success.
                        loadingTargets.remove(this);
                        if (loadImageListener != null) {
                            loadImageListener.onBitmapLoaded(errorDrawable);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Adding the same target twice leaves one entry, because the set holds
                        // each target once.
                        loadingTargets.add(this);
                        if (loadImageListener != null) {
                            loadImageListener.onBitmapLoaded(placeHolderDrawable);
                        }
                    }
                });
            }
        } else {
            // url is null in this branch. The gender default, set as both placeholder and error,
            // is what these callbacks can pass on.
            Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(res).error(res).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (loadImageListener != null) {
                        // 计算正方形尺寸
                        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        // 计算偏移量使图片居中
                        int x = (bitmap.getWidth() - size) / 2;
                        // Same centring as above: a 200x300 bitmap gives size 200, x 0 and y 50.
                        int y = (bitmap.getHeight() - size) / 2;
                        // 创建着色器
                        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        Matrix matrix = new Matrix();
                        matrix.setTranslate(-x, -y);
                        shader.setLocalMatrix(matrix);
                        // 创建画笔
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setShader(shader);
                        // 创建目标 Bitmap
                        Bitmap circularBitmap = Bitmap.createBitmap(size, size, bitmap.getConfig());
                        circularBitmap.eraseColor(Color.WHITE);
                        // 创建画布
                        Canvas canvas = new Canvas(circularBitmap);
                        // 绘制圆形
                        RectF rect = new RectF(0, 0, size, size);
                        canvas.drawOval(rect, paint);
                        // Without a listener the cropping above is skipped entirely and the loaded
                        // bitmap goes unused.
                        loadImageListener.onBitmapLoaded(new BitmapDrawable(App.instance.getResources(), circularBitmap));
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    if (loadImageListener != null) {
                        loadImageListener.onBitmapLoaded(errorDrawable);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    if (loadImageListener != null) {
                        loadImageListener.onBitmapLoaded(placeHolderDrawable);
                    }
                }
            });
        }
    }

    /**
     * Works like the three-argument loadCircle, except that bgColor fills the corners outside the
     * circle. bgColor is a colour value passed straight to eraseColor, such as Color.TRANSPARENT
     * or 0xFFFF0000, not a resource id.
     */
    public static void loadCircle(String url, int bgColor, int gender, OnLoadImageListener loadImageListener) {
        int res;
        if (gender == 0) {
            res = R.drawable.utils_default_avater_boy;
        } else {
            res = R.drawable.utils_default_avater_girl;
        }
        if (url != null) {
            File file = new File(url);
            if (file.exists()) {
                Picasso.get().load(file).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(res).error(res).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        loadingTargets.remove(this);
                        if (loadImageListener != null) {
                            // 计算正方形尺寸
                            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            // 计算偏移量使图片居中
                            int x = (bitmap.getWidth() - size) / 2;
                            int y = (bitmap.getHeight() - size) / 2;
                            // 创建着色器
                            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            Matrix matrix = new Matrix();
                            matrix.setTranslate(-x, -y);
                            shader.setLocalMatrix(matrix);
                            // 创建画笔
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setShader(shader);
                            // 创建目标 Bitmap
                            Bitmap circularBitmap = Bitmap.createBitmap(size, size, bitmap.getConfig());
                            // With Color.TRANSPARENT the corners stay see-through only if the
                            // bitmap config keeps alpha; RGB_565 has no alpha channel.
                            circularBitmap.eraseColor(bgColor);
                            // 创建画布
                            Canvas canvas = new Canvas(circularBitmap);
                            // 绘制圆形
                            RectF rect = new RectF(0, 0, size, size);
                            canvas.drawOval(rect, paint);
                            loadImageListener.onBitmapLoaded(new BitmapDrawable(App.instance.getResources(), circularBitmap));
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        loadingTargets.remove(this);
                        if (loadImageListener != null) {
                            loadImageListener.onBitmapLoaded(errorDrawable);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        loadingTargets.add(this);
                        if (loadImageListener != null) {
                            loadImageListener.onBitmapLoaded(placeHolderDrawable);
                        }
                    }
                });
            } else {
                // URL branch, handled like the file branch above.
                Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(res).error(res).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        loadingTargets.remove(this);
                        if (loadImageListener != null) {
                            // 计算正方形尺寸
                            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            // 计算偏移量使图片居中
                            int x = (bitmap.getWidth() - size) / 2;
                            int y = (bitmap.getHeight() - size) / 2;
                            // 创建着色器
                            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            Matrix matrix = new Matrix();
                            matrix.setTranslate(-x, -y);
                            shader.setLocalMatrix(matrix);
                            // 创建画笔
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setShader(shader);
                            // 创建目标 Bitmap
                            Bitmap circularBitmap = Bitmap.createBitmap(size, size, bitmap.getConfig());
                            // The caller's colour replaces the fixed white used by the other
                            // overload.
                            circularBitmap.eraseColor(bgColor);
                            // 创建画布
                            Canvas canvas = new Canvas(circularBitmap);
                            // 绘制圆形
                            RectF rect = new RectF(0, 0, size, size);
                            canvas.drawOval(rect, paint);
                            loadImageListener.onBitmapLoaded(new BitmapDrawable(App.instance.getResources(), circularBitmap));
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        loadingTargets.remove(this);
                        if (loadImageListener != null) {
                            loadImageListener.onBitmapLoaded(errorDrawable);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        loadingTargets.add(this);
                        if (loadImageListener != null) {
                            loadImageListener.onBitmapLoaded(placeHolderDrawable);
                        }
                    }
                });
            }
        } else {
            // The null url handling matches the three-argument overload apart from the corner
            // fill.
            Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(res).error(res).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (loadImageListener != null) {
                        // 计算正方形尺寸
                        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        // 计算偏移量使图片居中
                        int x = (bitmap.getWidth() - size) / 2;
                        int y = (bitmap.getHeight() - size) / 2;
                        // 创建着色器
                        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        Matrix matrix = new Matrix();
                        matrix.setTranslate(-x, -y);
                        shader.setLocalMatrix(matrix);
                        // 创建画笔
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setShader(shader);
                        // 创建目标 Bitmap
                        Bitmap circularBitmap = Bitmap.createBitmap(size, size, bitmap.getConfig());
                        // bgColor fills the square here as well, so the corners match across all
                        // three branches.
                        circularBitmap.eraseColor(bgColor);
                        // 创建画布
                        Canvas canvas = new Canvas(circularBitmap);
                        // 绘制圆形
                        RectF rect = new RectF(0, 0, size, size);
                        canvas.drawOval(rect, paint);
                        loadImageListener.onBitmapLoaded(new BitmapDrawable(App.instance.getResources(), circularBitmap));
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    if (loadImageListener != null) {
                        loadImageListener.onBitmapLoaded(errorDrawable);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    if (loadImageListener != null) {
                        loadImageListener.onBitmapLoaded(placeHolderDrawable);
                    }
                }
            });
        }
    }

    /**
     * Removes Picasso's cached entry for this URL, so the next load of it cannot be served from
     * memory. A null url is ignored rather than passed to Picasso.
     */
    public static void invalide(String url) {
        if (url != null) {
            Picasso.get().invalidate(url);
        }
    }

    /**
     * One callback serves the placeholder, the error image and the circular result alike, so a
     * single loadCircle call can invoke it more than once.
     */
    public interface OnLoadImageListener {
        void onBitmapLoaded(Drawable result);
    }
}
