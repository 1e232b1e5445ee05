/*
 * Glide target for a SaveImageTask: once the image loads, it passes the drawable's bitmap and the
 * task's url to JsBridge.saveBitmap, which writes a JPEG file. Only onResourceReady is overridden,
 * so a failed load calls no bridge method.
 */
package cn.sollevel.nativechannel.ad;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : Glide 加载图片完成后的目标回调
 *               将加载到的图片转为 Bitmap 并保存到本地。
 */
public final class BitmapTarget extends SimpleTarget<Drawable> {

    public final SaveImageTask task;

    public BitmapTarget(SaveImageTask task) {
        this.task = task;
    }

    @Override
    public void onResourceReady(Drawable resource,
                                Transition<? super Drawable> transition) {
        task.bridge.saveBitmap(task.bridge.activity, task.url,
                ((BitmapDrawable) resource).getBitmap());
    }
}
