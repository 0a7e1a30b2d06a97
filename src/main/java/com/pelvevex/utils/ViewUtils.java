/*
 * Static UI helpers covering several jobs: Glide image loading with and without caching, MIME
 * lookup and attachment building from a picked Uri, and binding an AdMob native ad into a layout.
 * They also look up album art for audio files through MediaStore, keeping a preferences cache, and
 * apply an EditFontModel's style, alignment, colors and size to a text view. setAndGetContent
 * chains getFileContent and getMimeType to turn a Uri into a NoteContentModel plus an inline
 * marker, and loadPhotoFromAudio relies on getAlbumImage. The class holds no state of its own; the
 * album-art cache lives in preferences.
 */
package com.pelvevex.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.EditFontModel;
import com.pelvevex.model.NoteContentModel;

import java.io.File;
import java.net.URLConnection;

public class ViewUtils {
    public static void loadImageWithoutCache(ImageView view, String path, boolean isCenter, int resource) {
        try {
            // Disk and memory caching are both off, so a file rewritten under the same path is
            // read afresh. resource serves as both placeholder and error image.
            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
            options = options.skipMemoryCache(true);
            options = options.error(resource);
            options = options.placeholder(resource);
            if (isCenter) {
                options = options.centerCrop();
            }
            Glide.with(view.getContext()).load(path).apply(options).into(view);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The guess uses only the name's extension. An unknown extension yields null, and a null or
     * empty result becomes "other".
     */
    public static String getMimeType(String path) {
        String mimeType = "";
        try {
            mimeType = URLConnection.guessContentTypeFromName(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mimeType == null || mimeType.equals("")) {
            return "other";
        }
        return mimeType;
    }

    /**
     * Returns null in two cases: a null uri, which also shows a toast, and a resolved path with no
     * file behind it, which is silent. mType gets the guessed MIME type and mContent the resolved
     * path.
     */
    public static NoteContentModel getFileContent(Context context, Uri uri) {
        NoteContentModel model = null;
        if (uri != null) {
            String path = RealPathUtils.getPathFromUri(context, uri);
            File output = new File(path);
            if (output.exists()) {
                String type = ViewUtils.getMimeType(path);
                model = new NoteContentModel();
                model.mType = type;
                model.mContent = path;
            }
        } else {
            Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
        }
        return model;
    }

    public static void showNativeAdmob(NativeAd nativeAd, View mRoot, boolean isHide) {
        if (mRoot == null) {
            return;
        }
        // The ad view is looked up by the mainAds id. If the layout lacks it, the root is still
        // shown or hidden but nothing is bound.
        NativeAdView nativeAdView = mRoot.findViewById(R.id.mainAds);
        // With no ad, the root is hidden only when isHide is set; otherwise it keeps its current
        // visibility and content.
        if (nativeAd != null) {
            mRoot.setVisibility(View.VISIBLE);
            if (nativeAdView != null) {
                nativeAdView.setVisibility(View.VISIBLE);
                RatingBar ratingBar = nativeAdView.findViewById(R.id.appinstall_stars);
                TextView price = nativeAdView.findViewById(R.id.appinstall_price);
                ImageView icon = nativeAdView.findViewById(R.id.appinstall_app_icon);
                TextView txv_star_value = nativeAdView.findViewById(R.id.stars_value);
                TextView header = nativeAdView.findViewById(R.id.appinstall_headline);
                TextView content = nativeAdView.findViewById(R.id.appinstall_body);
                Button call_to_action = nativeAdView.findViewById(R.id.appinstall_call_to_action);
                MediaView mediaContent = nativeAdView.findViewById(R.id.appinstall_media);
                // A missing headline, body or call-to-action becomes empty text, which clears text
                // left in these views by an earlier ad.
                if (nativeAd.getHeadline() != null) {
                    header.setText(nativeAd.getHeadline());
                } else {
                    header.setText("");
                }
                // Each asset view is registered on the NativeAdView after being filled, and
                // setNativeAd comes last, as the ads SDK expects the asset views to be registered
                // first.
                nativeAdView.setHeadlineView(header);
                if (nativeAd.getBody() != null) {
                    content.setText(nativeAd.getBody());
                } else {
                    content.setText("");
                }
                nativeAdView.setBodyView(content);
                if (nativeAd.getCallToAction() != null) {
                    call_to_action.setText(nativeAd.getCallToAction());
                } else {
                    call_to_action.setText("");
                }
                nativeAdView.setCallToActionView(call_to_action);
                // If the icon exists but has no drawable, the view is shown with whatever image it
                // already had.
                if (nativeAd.getIcon() != null) {
                    icon.setVisibility(View.VISIBLE);
                    if (nativeAd.getIcon().getDrawable() != null) {
                        icon.setImageDrawable(nativeAd.getIcon().getDrawable());
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }
                nativeAdView.setIconView(icon);
                // Advertiser and price share one view. "A" and "$2" give "A - $2", price alone
                // gives "$2", and with neither the text is empty.
                String advertiser = "";
                if (nativeAd.getAdvertiser() != null && !nativeAd.getAdvertiser().equals("")) {
                    advertiser = nativeAd.getAdvertiser();
                }
                if (nativeAd.getPrice() != null && !nativeAd.getPrice().equals("")) {
                    if (!advertiser.equals("")) {
                        advertiser += " - ";
                    }
                    advertiser += nativeAd.getPrice();
                }
                price.setText(advertiser);
                nativeAdView.setPriceView(price);
                // A rating of 3.7 or lower, or none at all, hides the bar. For 4.5 the bar gets
                // 4.5 / 5 - 0.08 = 0.82 and the value view reads "4.5".
                if (nativeAd.getStarRating() != null && nativeAd.getStarRating() > 3.7f) {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating((float) (nativeAd.getStarRating() / 5) - 0.08f);
                    // The stars value view may be absent from the layout, hence the null checks;
                    // every other asset id must be present.
                    if (txv_star_value != null) {
                        txv_star_value.setText("" + nativeAd.getStarRating());
                    }
                } else {
                    ratingBar.setVisibility(View.GONE);
                    if (txv_star_value != null) {
                        txv_star_value.setText("");
                    }
                }
                nativeAdView.setStarRatingView(ratingBar);
                TouchEffectUtils.attach(call_to_action);
                try {
                    mediaContent.setMediaContent(nativeAd.getMediaContent());
                    mediaContent.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                    nativeAdView.setMediaView(mediaContent);
                    nativeAdView.setNativeAd(nativeAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (isHide) {
            mRoot.setVisibility(View.GONE);
            if (nativeAdView != null) {
                nativeAdView.setVisibility(View.GONE);
            }
        }
    }

    public static void loadImage(ImageView view, String path, int resource) {
        try {
            // A resource of 0 means no placeholder or error image; any other value is used for
            // both.
            if (resource == 0) {
                Glide.with(view.getContext()).load(path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).into(view);
            } else {
                Glide.with(view.getContext())
                        .load(path)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).error(resource).placeholder(resource))
                        .into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadPhotoFromAudio(ImageView view, String path) {
        // The music icon is shown while loading and when loading fails.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).error(R.drawable.ic_music).placeholder(R.drawable.ic_music).centerCrop();
        Glide.with(view.getContext()).load(ViewUtils.getAlbumImage(view.getContext(), path)).
                apply(options).
                into(view);
    }

    public static Uri getAlbumImage(Context context, String path) {
        // the album art uri is cached in preferences per file path
        String image = Utils.getStringPref(context, "PATH_" + path);
        try {
            // Only an empty stored value triggers the MediaStore query; a stored album-art Uri or
            // a stored path is returned without querying.
            if (image.equals("")) {
                Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.AudioColumns.ALBUM_ID};
                // The row must match path exactly in the DATA column, which is passed as a bound
                // argument.
                String selection = MediaStore.Audio.Media.DATA + "=?";
                String[] selectionArgs = new String[]{path};
                Cursor cursor = context.getContentResolver().query(musicUri, projection, selection, selectionArgs, null);
                Uri albumArtUri;
                if (cursor != null && cursor.moveToFirst()) {
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    // The album id is appended as the last path segment of the album-art base, so
                    // id 12 gives that base followed by "/12".
                    albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                    cursor.close();
                    Utils.setStringPref(context, "PATH_" + path, albumArtUri.toString());
                    image = albumArtUri.toString();
                } else {
                    // On no match the path itself is cached. This call still parses the value read
                    // from preferences, and later calls skip the query and get a Uri parsed from
                    // the path.
                    Utils.setStringPref(context, "PATH_" + path,
                            path);
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Any failure during lookup is swallowed, and image keeps whatever it held before the
        // failure.
        return Uri.parse(image);
    }

    public static void loadPhoto(ImageView view, Bitmap bitmap) {
        try {
            Glide.with(view.getContext()).load(bitmap).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(view);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures, such as Color.parseColor rejecting a color string, are logged here, and steps
     * already applied stay in effect.
     */
    public static void changeFont(EditText mEdtContent, EditFontModel mModel) {
        try {
            if (mModel != null) {
                // Bold and italic are applied on top of the current typeface, while the plain case
                // swaps in the default typeface and drops any custom family.
                if (mModel.isB || mModel.isI) {
                    if (mModel.isB && mModel.isI) {
                        mEdtContent.setTypeface(mEdtContent.getTypeface(), Typeface.BOLD_ITALIC);
                    } else if (mModel.isB) {
                        mEdtContent.setTypeface(mEdtContent.getTypeface(), Typeface.BOLD);
                    } else {
                        mEdtContent.setTypeface(mEdtContent.getTypeface(), Typeface.ITALIC);
                    }
                } else {
                    mEdtContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                if (mModel.line == 0) {
                    mEdtContent.setGravity(Gravity.LEFT);
                } else if (mModel.line == 1) {
                    mEdtContent.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (mModel.line == 2) {
                    mEdtContent.setGravity(Gravity.RIGHT);
                }
                // An empty fcColor resets to black text with a dark gray hint; otherwise text and
                // hint share the one color.
                if (!mModel.fcColor.equals("")) {
                    mEdtContent.setTextColor(Color.parseColor(mModel.fcColor));
                    mEdtContent.setHintTextColor(Color.parseColor(mModel.fcColor));
                } else {
                    mEdtContent.setTextColor(Color.BLACK);
                    mEdtContent.setHintTextColor(Color.DKGRAY);
                }
                if (!mModel.fbcColor.equals("")) {
                    // A background equal to the app's white color string is made transparent, as
                    // is an empty one, so only other colors paint a background.
                    if (mModel.fbcColor.equals(mEdtContent.getContext().getString(R.color.white))) {
                        mEdtContent.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        mEdtContent.setBackgroundColor(Color.parseColor(mModel.fbcColor));
                    }
                } else {
                    mEdtContent.setBackgroundColor(Color.TRANSPARENT);
                }
                if (!mModel.fontSize.equals("")) {
                    // The size is 18 dp converted to pixels, times the factor from
                    // Global.getFontSize. An empty fontSize leaves the size untouched.
                    float fontSize = Global.getFontSize(mModel.fontSize, mEdtContent.getContext());
                    mEdtContent.setTextSize(Utils.convertDpToPixels(18.0F, mEdtContent.getContext()) * fontSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as the EditText overload but with no try block, so a bad color string throws to
     * the caller.
     */
    public static void changeFont(TextView mEdtContent, EditFontModel mModel) {
        if (mModel != null) {
            if (mModel.isB || mModel.isI) {
                if (mModel.isB && mModel.isI) {
                    mEdtContent.setTypeface(mEdtContent.getTypeface(), Typeface.BOLD_ITALIC);
                } else if (mModel.isB) {
                    mEdtContent.setTypeface(mEdtContent.getTypeface(), Typeface.BOLD);
                } else {
                    mEdtContent.setTypeface(mEdtContent.getTypeface(), Typeface.ITALIC);
                }
            } else {
                mEdtContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if (mModel.line == 0) {
                mEdtContent.setGravity(Gravity.LEFT);
            } else if (mModel.line == 1) {
                mEdtContent.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (mModel.line == 2) {
                mEdtContent.setGravity(Gravity.RIGHT);
            }
            if (!mModel.fcColor.equals("")) {
                mEdtContent.setTextColor(Color.parseColor(mModel.fcColor));
                mEdtContent.setHintTextColor(Color.parseColor(mModel.fcColor));
            } else {
                mEdtContent.setTextColor(Color.BLACK);
                mEdtContent.setHintTextColor(Color.DKGRAY);
            }
            if (!mModel.fbcColor.equals("")) {
                if (mModel.fbcColor.equals(mEdtContent.getContext().getString(R.color.white))) {
                    mEdtContent.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mEdtContent.setBackgroundColor(Color.parseColor(mModel.fbcColor));
                }
            } else {
                mEdtContent.setBackgroundColor(Color.TRANSPARENT);
            }
            if (!mModel.fontSize.equals("")) {
                float fontSize = Global.getFontSize(mModel.fontSize, mEdtContent.getContext());
                mEdtContent.setTextSize(Utils.convertDpToPixels(18.0F, mEdtContent.getContext()) * fontSize);
            }
        }
    }

    /**
     * On success the path is appended between "[Attach file]" markers, so "/sdcard/a.jpg" gives
     * "[Attach file]/sdcard/a.jpg[Attach file]". When getFileContent returns null, nothing is
     * appended and null is returned.
     */
    public static NoteContentModel setAndGetContent(EditText editText, Uri uri) {
        NoteContentModel model = getFileContent(editText.getContext(), uri);
        if (model != null) {
            editText.append("[Attach file]" + model.mContent + "[Attach file]");
        }
        return model;
    }
}
