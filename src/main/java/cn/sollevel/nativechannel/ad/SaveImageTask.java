package cn.sollevel.nativechannel.ad;

import com.bumptech.glide.Glide;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : 图片保存任务
 *               通过 Glide 加载 url 指向的图片，加载完成后交由 BitmapTarget 保存。
 */
public final class SaveImageTask implements Runnable {

    public final JsBridge bridge;
    public final String url;

    public SaveImageTask(JsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        Glide.with(bridge.activity).load(url).into(new BitmapTarget(this));
    }
}
