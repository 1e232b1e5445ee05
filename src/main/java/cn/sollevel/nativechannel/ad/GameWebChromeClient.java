/*
 * Chrome client for the game WebView that turns page-side requests into native UI. Permission
 * requests become a confirmation dialog, and file inputs open the system picker limited to images.
 * The picker's result is not handled here. Instead, the WebView's callback is stored on
 * MainActivity.filePathCallback and the chooser is launched from MainActivity, so the result comes
 * back to that activity.
 */
package cn.sollevel.nativechannel.ad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.sollevel.nativechannel.MainActivity;

/**
 * 游戏WebChromeClient，处理WebView的浏览器功能
 */
public final class GameWebChromeClient extends WebChromeClient {
    public final MainActivity mainActivity; // 引用MainActivity，用于访问其属性和方法

    /**
     * 构造函数
     * @param mainActivity MainActivity实例
     */
    public GameWebChromeClient(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
    }

    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest) {
        // 由用户确认是否授予网页请求的权限
        new AlertDialog.Builder(mainActivity)
                .setMessage(permissionRequest.getOrigin() + " 请求使用："
                        + TextUtils.join(", ", permissionRequest.getResources()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grants the full set that was requested; there is no per-resource choice.
                        permissionRequest.grant(permissionRequest.getResources());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRequest.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog without a button, such as by back press or an
                        // outside tap, also denies, so the request is still answered.
                        permissionRequest.deny();
                    }
                })
                .show();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // 存储文件选择回调
        mainActivity.filePathCallback = valueCallback;
        // 启动图片选择器，请求码为100
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 100 is what links the activity's result to the stored filePathCallback; a
        // later chooser overwrites any callback still stored there.
        mainActivity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 100);
        // Returning true tells the WebView that the app owns the chooser and will invoke
        // valueCallback later; fileChooserParams are ignored.
        return true;
    }
}
