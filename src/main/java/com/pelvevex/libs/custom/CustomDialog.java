package com.pelvevex.libs.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelvevex.libs.utils.InterfaceUtils;

public class CustomDialog {

    public static void showConfirmDialog(Activity activity, String event, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", (d, which) -> {
                    d.dismiss();
                    InterfaceUtils.sendEvent(new String[]{event, "YES"});
                })
                .setNegativeButton("No", (d, which) -> {
                    d.dismiss();
                    InterfaceUtils.sendEvent(new String[]{event, "NO"});
                })
                .create();
        show(dialog);
    }

    public static void showEditTextDialog(Activity activity, String event, String title, String message, String hint) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        EditText etName = new EditText(activity);
        etName.setHint(hint);
        etName.setSingleLine(true);
        etName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        FrameLayout container = new FrameLayout(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(etName, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(container)
                .setPositiveButton("OK", (d, which) -> {
                    String text = etName.getText().toString().trim();
                    d.dismiss();
                    if (!text.isEmpty()) {
                        InterfaceUtils.sendEvent(new String[]{event, text});
                    }
                })
                .setNegativeButton("Cancel", (d, which) -> d.dismiss())
                .create();
        show(dialog);
        etName.requestFocus();
    }

    private static void show(AlertDialog dialog) {
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
