/*
 * Stand-in for the video thumbnail loader library (not served): makes a video file's thumbnail
 * with ThumbnailUtils on a background thread and sets it on the ImageView; nothing is set when
 * no thumbnail can be made.
 */
package video.thumbnail.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

public class ThumbnailLoader {
    private String path;
    private ImageView target;
    private int kind = MediaStore.Images.Thumbnails.MINI_KIND;

    public ThumbnailLoader with(Context context) {
        return this;
    }

    public ThumbnailLoader load(String path) {
        this.path = path;
        return this;
    }

    public ThumbnailLoader into(ImageView target) {
        this.target = target;
        return this;
    }

    /** "micro" for the small square kind; anything else is the mini kind. */
    public ThumbnailLoader kind(String kind) {
        this.kind = "micro".equals(kind) ? MediaStore.Images.Thumbnails.MICRO_KIND : MediaStore.Images.Thumbnails.MINI_KIND;
        return this;
    }

    public void start() {
        final String file = path;
        final ImageView view = target;
        final int thumbKind = kind;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file, thumbKind);
                if (bitmap == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }, "thumbnail").start();
    }
}
