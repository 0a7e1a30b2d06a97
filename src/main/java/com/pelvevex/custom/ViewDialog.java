/*
 * Builds and shows the app's pop-up dialogs through static methods that all share the single
 * static mDialog field. Each show method first calls hideDialog to close any dialog still showing,
 * then creates a new Dialog on the given activity, inflates a layout, wires its buttons and shows
 * it. Dialogs hand their results back in one of three ways: finishing the activity, starting the
 * Google sign-in activity for a result, or writing preferences and then sending a string-array
 * event through InterfaceUtils. The text effect dialog keeps pending choices in an EditFontModel
 * that the listeners from getEditListener change and that only OK saves.
 */
package com.pelvevex.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.pelvevex.adapter.SearchHomePageAdapter;
import com.pelvevex.ads.NativeBannerUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.EditFontModel;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.ViewUtils;

public class ViewDialog {
    /**
     * The one dialog this class currently owns. Click listeners read this field when they are
     * clicked rather than capturing the dialog, so they dismiss whichever dialog the field holds
     * at that moment.
     */
    private static Dialog mDialog;

    /**
     * Asks before leaving the activity: OK finishes the activity and then closes the dialog, while
     * Cancel or a touch outside only closes it. Any exception during setup is printed and
     * swallowed, so the caller gets no error.
     */
    public static void showConfirmExit(final Activity activity) {
        try {
            hideDialog();
            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.custom_confirm_ad_dialog);
            mDialog.setCanceledOnTouchOutside(true);

            CardView cvMain = mDialog.findViewById(R.id.cvMain);
            Button btnOk = mDialog.findViewById(R.id.btnOK);
            Button btnCancel = mDialog.findViewById(R.id.btnCancel);

            btnOk.setOnClickListener(v -> {
                activity.finish();
                mDialog.dismiss();
            });

            btnCancel.setOnClickListener(v -> mDialog.dismiss());

            mDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Closes the current dialog only if it exists and is visible; a null or already hidden dialog
     * is left alone. The field keeps its reference after dismissal, and errors from dismiss are
     * printed rather than thrown, so this can be called at any time, even before any dialog was
     * made.
     */
    public static void hideDialog() {
        try {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a full-width search list as a staggered grid of three vertical columns, backed by a
     * fresh SearchHomePageAdapter that is given no data here.
     */
    public static void showSearchList(Activity activity) {
        try {
            hideDialog();
            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.group_grid_list);
            mDialog.setCanceledOnTouchOutside(true);
            // The size can only be set once the dialog has a window; the width fills the screen
            // while the height follows the content.
            if (mDialog.getWindow() != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(mDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (mDialog.getWindow() != null)
                    mDialog.getWindow().setLayout(lp.width, lp.height);
            }


            RecyclerView rvMain = mDialog.findViewById(R.id.rvMain);
            StaggeredGridLayoutManager gridLayout = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            SearchHomePageAdapter listAdapter = new SearchHomePageAdapter();
            rvMain.setLayoutManager(gridLayout);
            rvMain.setAdapter(listAdapter);


            mDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers cloud backup and restore, taking a different path depending on whether a Google
     * account is already signed in. Unlike the two dialogs above, nothing here catches exceptions,
     * so a failure during setup reaches the caller. Outside taps do not close it, so the user must
     * pick a button.
     */
    public static void showConfirmBackupDialog(Activity activity, boolean isFromUpgradePage) {
        hideDialog();
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_confirm_backup_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        if (mDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (mDialog.getWindow() != null)
                mDialog.getWindow().setLayout(lp.width, lp.height);
        }

        Button btnOK = mDialog.findViewById(R.id.btnOK);
        Button btnCancel = mDialog.findViewById(R.id.btnCancel);
        Button btnRecover = mDialog.findViewById(R.id.btnRecover);

        CardView cvUser = mDialog.findViewById(R.id.cvUser);
        ImageView imgAva = mDialog.findViewById(R.id.imgAva);
        TextView tvUserName = mDialog.findViewById(R.id.tvUserName);
        Button btnLogOut = mDialog.findViewById(R.id.btnLogOut);

        TextView tvContent = mDialog.findViewById(R.id.tvContent);
        // When opened from the upgrade page, only the restore path is offered: the OK button is
        // removed and the content text is changed.
        if (isFromUpgradePage) {
            btnOK.setVisibility(View.GONE);
            tvContent.setText("Restore data");
        }

        NativeBannerUtils.refreshAds(mDialog.findViewById(R.id.cvMain));

        // Cancel leaves the calling activity unless the dialog came from the upgrade page. In both
        // cases it clears Global.isUpdate, as Recover does below, while OK leaves that flag
        // untouched.
        btnCancel.setOnClickListener(v -> {
            if (!isFromUpgradePage) {
                activity.finish();
            }
            Global.isUpdate = false;
            mDialog.dismiss();
        });

        // A null account means no user is signed in on this device. The client built here also
        // asks for the email, which the signed-in branch sends along with each event.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, signInOptions);

        // Both branches use the same two codes, 1011 for OK and 1012 for Recover. The code is
        // either the request code of the sign-in activity or the third string of the UPDATE_DATA
        // event, so whoever handles the result or the event can tell backup from restore.
        if (account == null) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            btnOK.setOnClickListener(v -> {
                activity.startActivityForResult(signInIntent, 1011);
                mDialog.dismiss();
            });

            btnRecover.setOnClickListener(v -> {
                activity.startActivityForResult(signInIntent, 1012);
                Global.isUpdate = false;
                mDialog.dismiss();
            });
        } else {
            // When signed in, the user card shows the account photo, loaded by Glide, and the
            // display name. Log out signs the client out and closes the dialog with no further
            // action.
            cvUser.setVisibility(View.VISIBLE);
            Glide.with(activity).load(account.getPhotoUrl()).into(imgAva);
            tvUserName.setText(account.getDisplayName());

            btnLogOut.setOnClickListener(v -> {
                googleSignInClient.signOut();
                mDialog.dismiss();
            });

            btnOK.setOnClickListener(v -> {
                InterfaceUtils.sendEvent(new String[]{"UPDATE_DATA", account.getEmail(), String.valueOf(1011)});
                mDialog.dismiss();
            });

            btnRecover.setOnClickListener(v -> {
                InterfaceUtils.sendEvent(new String[]{"UPDATE_DATA", account.getEmail(), String.valueOf(1012)});
                Global.isUpdate = false;
                mDialog.dismiss();
            });
        }


        mDialog.show();
    }

    /**
     * Asks for a custom font size as a number and stores it as a ratio to the edit field's own
     * text size.
     */
    public static void showCustomFontSize(final Activity activity) {

        hideDialog();
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_edittext_number_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        EditText etContent = mDialog.findViewById(R.id.etContent);
        RelativeLayout rlOk = mDialog.findViewById(R.id.rlOK);
        RelativeLayout rlCancel = mDialog.findViewById(R.id.rlCancel);


        // The hint suggests 1.3 times the field's text size in pixels, truncated to an int; for a
        // 40 px text size the hint reads 52.
        etContent.setHint(String.valueOf((int) (etContent.getTextSize() * 1.3f)));
        rlCancel.setOnClickListener(v -> mDialog.dismiss());

        // The stored value is the entered number divided by the field's text size in pixels: with
        // a 40 px text size, entering 60 stores 1.5. A number of 0 stores the default 1.3 instead
        // of a zero ratio. The FONT_SIZE_CUSTOM event is sent only after the preference is
        // written.
        rlOk.setOnClickListener(v -> {
            float textSize = etContent.getTextSize();
            float textInt = Utils.getNumber(etContent.getText().toString());
            float realSize = textInt == 0 ? 1.3f : textInt / textSize;
            Utils.setFloatPreferences(activity, "FONT_SIZE_CUSTOM", realSize);
            InterfaceUtils.sendEvent(new String[]{"FONT_SIZE_CUSTOM"});
            mDialog.dismiss();
        });

        mDialog.show();
    }

    /**
     * Edits bold, italic, alignment, font color and background color for the note given by id,
     * previewing each change on tvEditFont before anything is saved.
     */
    public static void showTextEffect(Activity activity, int id) {

        hideDialog();
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.group_text_effect);
        mDialog.setCanceledOnTouchOutside(true);

        TextView tvEditFont = mDialog.findViewById(R.id.tvEditFont);
        TextView tvB = mDialog.findViewById(R.id.tvB);
        TextView tvI = mDialog.findViewById(R.id.tvI);
        TextView tvAa = mDialog.findViewById(R.id.tvAa);

        ImageView imgLeftLine = mDialog.findViewById(R.id.imgLeftLine);
        ImageView imgCenterLine = mDialog.findViewById(R.id.imgCenterLine);
        ImageView imgRightLine = mDialog.findViewById(R.id.imgRightLine);

        ImageView imgFCBlack = mDialog.findViewById(R.id.imgFCBlack);
        ImageView imgFCRed = mDialog.findViewById(R.id.imgFCRed);
        ImageView imgFCOrange = mDialog.findViewById(R.id.imgFCOrange);
        ImageView imgFCYellow = mDialog.findViewById(R.id.imgFCYellow);
        ImageView imgFCGreen = mDialog.findViewById(R.id.imgFCGreen);
        ImageView imgFCBlue = mDialog.findViewById(R.id.imgFCBlue);
        ImageView imgFCPurple = mDialog.findViewById(R.id.imgFCPurple);
        ImageView imgFCWhite = mDialog.findViewById(R.id.imgFCWhite);

        ImageView imgFBCBlack = mDialog.findViewById(R.id.imgFBCBlack);
        ImageView imgFBCRed = mDialog.findViewById(R.id.imgFBCRed);
        ImageView imgFBCOrange = mDialog.findViewById(R.id.imgFBCOrange);
        ImageView imgFBCYellow = mDialog.findViewById(R.id.imgFBCYellow);
        ImageView imgFBCGreen = mDialog.findViewById(R.id.imgFBCGreen);
        ImageView imgFBCBlue = mDialog.findViewById(R.id.imgFBCBlue);
        ImageView imgFBCPurple = mDialog.findViewById(R.id.imgFBCPurple);
        ImageView imgFBCWhite = mDialog.findViewById(R.id.imgFBCWhite);

        Button btnOk = mDialog.findViewById(R.id.btnOk);
        Button btnCancel = mDialog.findViewById(R.id.btnCancel);

        // Every listener below shares this one model, so choices add up across clicks. Cancel and
        // outside taps drop them, because only OK writes the model to preferences.
        EditFontModel model = new EditFontModel(activity, id);

        tvB.setOnClickListener(getEditListener(tvEditFont, model));
        tvI.setOnClickListener(getEditListener(tvEditFont, model));
        // Font size is picked in a separate list dialog opened from here. This dialog is dismissed
        // right after, so choices made here but not yet saved with OK are not written.
        tvAa.setOnClickListener(v -> {
            StickyCustomDialog.showBasicList(activity, "FONT SIZE OF THIS NOTE", Key.FONT_SIZE_LIST_WITH_ID);
            mDialog.dismiss();
        });
        imgLeftLine.setOnClickListener(getEditListener(tvEditFont, model));
        imgCenterLine.setOnClickListener(getEditListener(tvEditFont, model));
        imgRightLine.setOnClickListener(getEditListener(tvEditFont, model));

        imgFCBlack.setOnClickListener(getEditListener(tvEditFont, model));
        imgFCRed.setOnClickListener(getEditListener(tvEditFont, model));
        imgFCOrange.setOnClickListener(getEditListener(tvEditFont, model));
        imgFCYellow.setOnClickListener(getEditListener(tvEditFont, model));
        imgFCGreen.setOnClickListener(getEditListener(tvEditFont, model));
        imgFCBlue.setOnClickListener(getEditListener(tvEditFont, model));
        imgFCPurple.setOnClickListener(getEditListener(tvEditFont, model));
        imgFCWhite.setOnClickListener(getEditListener(tvEditFont, model));

        imgFBCBlack.setOnClickListener(getEditListener(tvEditFont, model));
        imgFBCRed.setOnClickListener(getEditListener(tvEditFont, model));
        imgFBCOrange.setOnClickListener(getEditListener(tvEditFont, model));
        imgFBCYellow.setOnClickListener(getEditListener(tvEditFont, model));
        imgFBCGreen.setOnClickListener(getEditListener(tvEditFont, model));
        imgFBCBlue.setOnClickListener(getEditListener(tvEditFont, model));
        imgFBCPurple.setOnClickListener(getEditListener(tvEditFont, model));
        imgFBCWhite.setOnClickListener(getEditListener(tvEditFont, model));

        btnCancel.setOnClickListener(v -> mDialog.dismiss());

        // Each preference key is an EDIT_TYPE constant name followed by the id, so for id 7 the
        // keys are B7, I7, Line7, FontColor7 and FontBackgroundColor7. The CHANGE_FONT_ID event
        // goes out after all five are written.
        btnOk.setOnClickListener(v -> {
            Utils.setBooleanPreferences(activity, Key.EDIT_TYPE.B.name() + id, model.isB);
            Utils.setBooleanPreferences(activity, Key.EDIT_TYPE.I.name() + id, model.isI);
            Utils.setIntPreferences(activity, Key.EDIT_TYPE.Line.name() + id, model.line);
            Utils.setStringPref(activity, Key.EDIT_TYPE.FontColor.name() + id, model.fcColor);
            Utils.setStringPref(activity, Key.EDIT_TYPE.FontBackgroundColor.name() + id, model.fbcColor);
            InterfaceUtils.sendEvent(new String[]{"CHANGE_FONT_ID"});
            mDialog.dismiss();
        });
        // Draws the preview from the model's starting values before the dialog appears.
        ViewUtils.changeFont(tvEditFont, model);
        mDialog.show();
    }


    /**
     * Returns a listener that uses the clicked view's id to decide what to change in the shared
     * model, then redraws the preview. A new listener is made for each view, but all of them act
     * on the same model and preview.
     */
    private static View.OnClickListener getEditListener(TextView tvEditFont, EditFontModel model) {
        Context context = tvEditFont.getContext();

        return v -> {

            // Alignment is stored as 0 for left, 1 for center and 2 for right. Each color button
            // stores its color resource as a string, for text color on FC ids and for background
            // on FBC ids, so a later pick replaces the earlier one.
            switch (v.getId()) {
                case R.id.imgCenterLine:
                    model.line = 1;
                    break;
                case R.id.imgLeftLine:
                    model.line = 0;
                    break;
                case R.id.imgRightLine:
                    model.line = 2;
                    break;
                case R.id.imgFCBlack:
                    model.fcColor = context.getString(R.color.black);
                    break;
                case R.id.imgFCRed:
                    model.fcColor = context.getString(R.color.red);
                    break;
                case R.id.imgFCOrange:
                    model.fcColor = context.getString(R.color.orange);
                    break;
                case R.id.imgFCYellow:
                    model.fcColor = context.getString(R.color.yellow);
                    break;
                case R.id.imgFCGreen:
                    model.fcColor = context.getString(R.color.green_real);
                    break;
                case R.id.imgFCBlue:
                    model.fcColor = context.getString(R.color.blue_real);
                    break;
                case R.id.imgFCPurple:
                    model.fcColor = context.getString(R.color.purple);
                    break;
                case R.id.imgFCWhite:
                    model.fcColor = context.getString(R.color.white);
                    break;
                case R.id.imgFBCBlack:
                    model.fbcColor = context.getString(R.color.black);
                    break;
                case R.id.imgFBCRed:
                    model.fbcColor = context.getString(R.color.red);
                    break;
                case R.id.imgFBCOrange:
                    model.fbcColor = context.getString(R.color.orange);
                    break;
                case R.id.imgFBCYellow:
                    model.fbcColor = context.getString(R.color.yellow);
                    break;
                case R.id.imgFBCGreen:
                    model.fbcColor = context.getString(R.color.green_real);
                    break;
                case R.id.imgFBCBlue:
                    model.fbcColor = context.getString(R.color.blue_real);
                    break;
                case R.id.imgFBCPurple:
                    model.fbcColor = context.getString(R.color.purple);
                    break;
                case R.id.imgFBCWhite:
                    model.fbcColor = context.getString(R.color.white);
                    break;

                // Bold and italic toggle, so a second click undoes the first.
                case R.id.tvB:
                    model.isB = !model.isB;
                    break;
                case R.id.tvI:
                    model.isI = !model.isI;
                    break;
            }

            // A view whose id is not listed above leaves the model unchanged but still redraws the
            // preview.
            ViewUtils.changeFont(tvEditFont, model);
        };
    }

}
