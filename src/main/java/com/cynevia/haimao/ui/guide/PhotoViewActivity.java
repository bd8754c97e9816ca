/*
 * Full-screen viewer for one image URL, given as the "imgUrl" extra through jump, which
 * PaperActivity.openImage calls. Glide loads the image into a zoomable PhotoView and keeps it in
 * the disk cache. GIF URLs are loaded as animations; other images also get a long-press sheet that
 * saves the image now on screen to the gallery.
 */
package com.cynevia.haimao.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.ImageUtils;
import com.cynevia.haimao.widgets.dialog.ActionSheetDialog;
import com.cynevia.haimao.widgets.image.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {

    private PhotoView photoView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        init();
    }

    private void init() {
        url = getIntent().getStringExtra("imgUrl");

        photoView = findView(R.id.my_photo_view);

        photoView.enable();

        // The check is case-sensitive on the end of the whole URL, so "a.GIF" or "a.gif?x=1" take
        // the static-image path.
        if (url.endsWith("gif")) {
            Glide.with(this).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
        } else {
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);

            // Only non-GIF images get the save sheet.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new ActionSheetDialog(PhotoViewActivity.this).builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("保存到相册", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Saves whatever drawable the view shows when the item
                                            // is tapped.
                                            Bitmap bitmap = ImageUtils.drawableToBitmap(photoView.getDrawable());
                                            ImageUtils.saveImage(bitmap);
                                            Toast.makeText(PhotoViewActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                            .show();
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
        }
    }

    public static void jump(Context context, String url) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("imgUrl", url);
        context.startActivity(intent);
    }
}
