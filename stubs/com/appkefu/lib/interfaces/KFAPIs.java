// Stand-in for the AppKeFu customer-service SDK's KFAPIs; the service can't be had here, so this small replacement opens a plain local chat window.
package com.appkefu.lib.interfaces;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

public final class KFAPIs {
    /**
     * A dialog titled title with the lines sent so far and a text field; 发送 adds the typed line. 关闭 is the
     * window's top-right button: it closes when the callback keeps the default action, else the callback handles it.
     * The other arguments set up features of the real service (goods cards, options) that this window does not have.
     */
    public static void startChat(Context context, String appId, String title, String extra1, boolean flag1, int option,
                                 String extra2, String extra3, boolean flag2, boolean flag3, final KFCallBack callBack) {
        final ArrayAdapter<String> lines = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(lines);
        final EditText input = new EditText(context);
        input.setHint("请输入消息");
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(list);
        box.addView(input);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(box)
                .setPositiveButton("发送", null).setNegativeButton("关闭", null).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String line = input.getText().toString().trim();
                if (line.length() > 0) {
                    lines.add(line);
                    input.setText("");
                }
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.TRUE.equals(callBack.useTopRightBtnDefaultAction())) dialog.dismiss();
                else callBack.OnChatActivityTopRightButtonClicked();
            }
        });
    }
}
