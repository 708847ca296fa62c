/*
 * Shows a layout in a styled Dialog at the bottom or center of the screen and reports button taps
 * through a Handler. createDialog shows the dialog and then attaches one shared listener to each
 * given button id. A tap closes the dialog and sends an empty message whose what is the button's
 * id.
 */
package com.quaverel.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.zalnovel.aijizhang.R;

/**
 * ShowDialog.java
 * 这里考虑了多个按钮事件，第三个参数表示对话框显示在哪里，中间还是底部
 */

public class ShowDialog {

    public static final int TYPE_CENTER = 1;   //对话框显示在中央
    public static final int TYPE_BOTTOM = 0;   //对话框显示在底部
    private Dialog dialog;
    private Context context;
    private Handler handler;
    private DialogButton dialogs = new DialogButton();

    //构造方法
    public ShowDialog(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;

    }

    //在使用的时取出来
    public Dialog getAlertDialog() {
        return dialog;
    }

    //ids是按钮id,如果是多个按钮传多个就可以了。
    public void createDialog(View layout, int[] ids, int type) {
        showDialog(layout, type);
        if (null != ids){//监听动作
            for (int id : ids) {
                layout.findViewById(id).setOnClickListener(dialogs);//监听各个按钮
            }
        }
    }

    //控制dialog弹出的位置
    public void showDialog(View layout, int type) {
        dialog = new Dialog(context, R.style.dialogLod);
        Window mWindow = dialog.getWindow();
        // Only TYPE_BOTTOM puts the dialog at the bottom; every other type centers it.
        switch (type) {
            case TYPE_BOTTOM://dialog显示在底部
                mWindow.setGravity(Gravity.BOTTOM);
                break;
            case 3://dialog显示在中央
                mWindow.setGravity(Gravity.CENTER);
                break;
            default://dialog显示在中央
                mWindow.setGravity(Gravity.CENTER);
                break;
        }
        dialog.setContentView(layout);
        dialog.show();
    }

    //判断dialog是否没有在显示
    public boolean isCheckShowing() {
        if (dialog == null || !dialog.isShowing()) {
            return true;
        }
        return false;
    }

    //关闭弹窗
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even when already null, so isCheckShowing returns true afterwards.
        dialog = null;
    }

    class DialogButton  implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            dialog.dismiss();
            //通过handler把被点击按钮的id发送出去
            handler.sendEmptyMessage(view.getId());
        }
    }


}
