/*
 * Binds one video item of a note, whose mContent holds a file path. A bind shows a thumbnail
 * loaded by Glide from that path, with a play overlay. The delete button sends an EDIT_NOTE/DELETE
 * event with the bound position. Tapping play hides the overlay, points the VideoView at the same
 * path with a MediaController, and starts playback once the player is prepared; only then is the
 * thumbnail hidden.
 */
package com.pelvevex.View;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.main.R;
import com.pelvevex.model.NoteContentModel;

import java.io.File;

public class NoteMediaView extends RecyclerView.ViewHolder {
    private View mView;
    private VideoView vvMain;
    private ImageView imgDelete, imgPicture, imgPlay;

    public NoteMediaView(View v) {
        super(v);
        mView = v;
        vvMain = mView.findViewById(R.id.vvMain);
        imgDelete = mView.findViewById(R.id.imgDelete);
        imgPicture = mView.findViewById(R.id.imgPicture);
        imgPlay = mView.findViewById(R.id.imgPlay);
    }

    public void setItem(final NoteContentModel item, final int pos) {
        // A recycled holder may still be playing an earlier item's video, and play taps hide the
        // overlays, so both are reset here before the new item is shown.
        vvMain.stopPlayback();
        imgPlay.setVisibility(View.VISIBLE);
        imgPicture.setVisibility(View.VISIBLE);
        Glide.with(mView.getContext()).load(new File(item.mContent)).into(imgPicture);
        TouchEffectUtils.attach(imgDelete);
        TouchEffectUtils.attach(imgPlay);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, so the event names the row index as it
                // was when this item was bound.
                InterfaceUtils.sendEvent(new String[]{"EDIT_NOTE", "DELETE", pos + ""});
            }
        });
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the play button is hidden at this point; the thumbnail stays visible while
                // the video loads, so the row does not go blank.
                imgPlay.setVisibility(View.GONE);
                vvMain.setVideoPath(item.mContent);
                MediaController mediaController = new MediaController(mView.getContext());
                mediaController.setAnchorView(vvMain);
                mediaController.setMediaPlayer(vvMain);
                vvMain.setMediaController(mediaController);
                vvMain.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        vvMain.start();
                        // The thumbnail is removed only after start(), so it covers the video area
                        // until playback has begun.
                        imgPicture.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
