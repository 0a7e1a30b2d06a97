/*
 * Shows simple alert dialogs whose answers travel back through InterfaceUtils.sendEvent as String
 * arrays. The caller's event name comes first and the answer second, so the registered listener
 * tells replies apart by the first element.
 */
package com.pelvevex.libs.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.pelvevex.libs.utils.InterfaceUtils;

public class CustomDialog {

    /**
     * Yes sends {event, "YES"} and No sends {event, "NO"}. Dismissing with back or a tap outside
     * sends nothing.
     */
    public static void showConfirmDialog(Activity activity, String event, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", (d, which) -> InterfaceUtils.sendEvent(new String[]{event, "YES"}))
                .setNegativeButton("No", (d, which) -> InterfaceUtils.sendEvent(new String[]{event, "NO"}))
                .show();
    }

    public static void showEditTextDialog(Activity activity, String event, String title, String message, String hint) {
        EditText etName = new EditText(activity);
        etName.setHint(hint);
        etName.setSingleLine(true);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(etName)
                .setPositiveButton("OK", (d, which) -> {
                    // Input is trimmed, so "  a " arrives as "a". Blank or all-space input closes
                    // the dialog with no event, the same as Cancel.
                    String text = etName.getText().toString().trim();
                    if (!text.isEmpty()) {
                        InterfaceUtils.sendEvent(new String[]{event, text});
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
