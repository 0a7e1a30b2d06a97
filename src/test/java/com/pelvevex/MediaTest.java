/*
 * Drives the note app under Robolectric through attaching files to a note and opening them in the
 * image, video and music viewers, then checks smaller behaviours: picked links resolved to files,
 * camera and recorder results, row delete and collapse, keyboard-committed content, and headset
 * button presses. Nearly every test starts from openNote or noteWith, which launch the main
 * screen, open its first card and attach picked files. Picked files arrive as ClipData through
 * receiveResult against the chooser intent that the attach dialog started. Every MediaPlayer
 * created after openNote is recorded in players, so player() is the newest one. The playback
 * notification exists only after notification() or tap() hand the started-service intents to the
 * single MediaPlayerService controller kept in service.
 */
package com.pelvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.ImageView;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.DetailActivity;
import com.pelvevex.main.ImageActivity;
import com.pelvevex.main.MainActivity;
import com.pelvevex.main.MusicActivity;
import com.pelvevex.main.R;
import com.pelvevex.main.VideoActivity;
import com.pelvevex.noti.MediaPlayerService;
import com.pelvevex.utils.Key;
import com.pelvevex.view.RecyclerViewEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Attachments and the media viewers: each job driven from the screen, then the rules they rest on. */
@Config(qualifiers = "h1600dp")   // a tall screen, so that every row of a note is on it
public class MediaTest extends AppTest {

    /**
     * Authority expected on every content uri the app hands to another app, for viewing a file and
     * for sharing a backup.
     */
    private static final String PROVIDER = "com.pelvevex.stickernote.provider";
    /**
     * Set by openNote and reused by openCard and by the backup part of the sharing test; it is
     * null until openNote runs.
     */
    private ActivityController<MainActivity> main;
    /**
     * Filled by the ShadowMediaPlayer create listener in creation order, so the last entry is the
     * player made most recently.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Built from the first started-service intent and then reused, so every later intent reaches
     * the same service instance.
     */
    private ServiceController<MediaPlayerService> service;

    // ---- the jobs --------------------------------------------------------------------------------

    @Test
    public void pickedImagesBecomeRowsThatStayAfterReopening() throws Exception {
        File a = file("DCIM/a.jpg");
        File b = file("DCIM/b.png");
        DetailActivity detail = openNote();
        // attach returns the chooser; the actual picker is wrapped inside it as EXTRA_INTENT.
        Intent chooser = attach(detail, "image");
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // The result must be delivered against the chooser, because that is the intent the
        // activity started for a result.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, picked(Uri.fromFile(a), Uri.fromFile(b)));
        // The first line is the note's own text, followed by one line per picked file in pick
        // order.
        assertTrue(rows(detail), rows(detail).contains("Simple and awesome notes\na.jpg\nb.png"));
        // Pausing and resuming main brings the list back on screen, so that the first card can be
        // reopened from it.
        click(view(detail, R.id.imgGDOK));
        main.pause().resume();
        DetailActivity reopened = openCard();
        assertTrue(rows(reopened), rows(reopened).contains("Simple and awesome notes\na.jpg\nb.png"));
    }

    @Test
    public void imageRowOpensTheViewerOnItWithTheNotesOtherImages() throws Exception {
        DetailActivity detail = noteWith("DCIM/a.jpg", "DCIM/b.jpg", "DCIM/c.jpg");
        // Row 0 is the note text, so row 2 is b.jpg, the middle of three images, and the counter
        // should read 2/3.
        click(row(detail, 2).findViewById(R.id.cvMain));
        Intent opened = next(detail);
        assertEquals(ImageActivity.class.getName(), opened.getComponent().getClassName());
        // The intent the row started is built into a real activity, so its pager and counter can
        // be read.
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, opened).setup().get();
        ViewPager pages = viewer.findViewById(R.id.vpMain);
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(screen(viewer), screen(viewer).contains("2/3"));
        // Page indexes start at 0, so item 2 is the third image and the counter becomes 3/3.
        pages.setCurrentItem(2);
        assertTrue(screen(viewer), screen(viewer).contains("3/3"));
        // Tapping the shown image hides the button bar, rlButton.
        click(pages.getChildAt(0).findViewById(R.id.imgMain));
        assertEquals(View.GONE, viewer.findViewById(R.id.rlButton).getVisibility());
    }

    @Test
    public void videoRowPlaysTheNotesVideosAndItsNotificationControlsThem() throws Exception {
        DetailActivity detail = noteWith("Movies/one.mp4", "Movies/two.mp4");
        // Row 1 is one.mp4, the first of the two videos.
        click(row(detail, 1).findViewById(R.id.cvMain));
        ActivityController<VideoActivity> page = Robolectric.buildActivity(VideoActivity.class, next(detail)).setup();
        VideoActivity video = page.get();
        SurfaceView surface = video.findViewById(R.id.videoView);
        // Robolectric's fake surface never creates itself, so each registered callback is called
        // by hand, as a real surface would be on creation.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
        assertTrue(screen(video), screen(video).contains("one.mp4"));
        assertTrue(player().isPlaying());
        // imgPlay toggles playback: the first click pauses and the second resumes.
        click(video.findViewById(R.id.imgPlay));
        assertFalse(player().isPlaying());
        click(video.findViewById(R.id.imgPlay));
        // A single click on imgFast should show a speed of 1.5x.
        click(video.findViewById(R.id.imgFast));
        assertTrue(screen(video), screen(video).contains("1.5x"));
        click(video.findViewById(R.id.imgScrop));
        assertTrue(screen(video), screen(video).contains("STRETCH"));

        // notification() first delivers the intents the player sent to the service, so the
        // notification is the one the service posted.
        Notification shown = notification();
        assertEquals("one.mp4", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(VideoActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Sends the action carrying the platform's next icon. The title moves to two.mp4, and the
        // new notification's content intent carries that file's path in EXTRA_STREAM.
        tap(shown, android.R.drawable.ic_media_next);
        assertTrue(screen(video), screen(video).contains("two.mp4"));
        String opens = shadowOf(notification().contentIntent).getSavedIntent().getStringExtra(Intent.EXTRA_STREAM);
        assertTrue(opens, opens.endsWith("two.mp4"));

        // a swipe up on the left half brightens the screen from the system's brightness, 102 of 255
        Settings.System.putInt(video.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        // rlClick takes the gestures; x = 10 is on the left half of the screen.
        View touch = video.findViewById(R.id.rlClick);
        long down = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Two moves, to 440 and then 400, make a swipe 100 px upward from the down point at 500.
        for (int y : new int[]{440, 400}) {
            touch.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The system value 102 of 255 is 0.4, and 13/30 is about 0.433, so the swipe must raise
        // the window's brightness by 1/30 from the system's value.
        assertEquals(13 / 30f, video.getWindow().getAttributes().screenBrightness, 0.001);

        // Locking hides the bottom bar, llBotton, and shows the second lock button, imgLock2.
        click(video.findViewById(R.id.imgLock));
        assertEquals(View.GONE, video.findViewById(R.id.llBotton).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.imgLock2).getVisibility());
        page.pause().stop().destroy();   // closed by the system: the player goes with it
        // In ShadowMediaPlayer, END is the state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
    }

    @Test
    public void audioRowPlaysTheNotesSoundsAndItsNotificationControlsThem() throws Exception {
        DetailActivity detail = noteWith("Music/a.mp3", "Music/b.mp3");
        // Row 1 is a.mp3; openMusic clicks it and builds the MusicActivity the click started.
        MusicActivity music = openMusic(detail, 1);
        // The file holds only three bytes and has no tags, so the screen shows "unknown" on the
        // line under its name.
        assertTrue(screen(music), screen(music).contains("a.mp3\nunknown"));
        ImageView art = music.findViewById(R.id.imgUI);
        assertEquals(R.drawable.ic_music_black, shadowOf(art.getDrawable()).getCreatedFromResId());   // no album art
        assertTrue(player().isPlaying());
        // Going next and then previous must land back on a.mp3.
        click(music.findViewById(R.id.imgNext));
        assertTrue(screen(music), screen(music).contains("b.mp3"));
        click(music.findViewById(R.id.imgPre));
        assertTrue(screen(music), screen(music).contains("a.mp3"));

        Notification shown = notification();
        assertEquals("a.mp3", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MusicActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Builds a compat controller on the service's session token; service is non-null here only
        // because notification() delivered the intents first.
        MediaControllerCompat session = new MediaControllerCompat(music, service.get().getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());   // lock screen, Bluetooth
        // The pause action must stop the newest player.
        tap(shown, android.R.drawable.ic_media_pause);
        assertFalse(player().isPlaying());
    }

    @Test
    public void otherFilesOpenWithAnotherAppAndBackupsAreShared() throws Exception {
        DetailActivity detail = noteWith("Download/doc.pdf");
        // Row 1 is the pdf.
        click(row(detail, 1).findViewById(R.id.cvMain));
        Intent chooser = next(detail);
        // A file that is not media goes to another app: a chooser wraps ACTION_VIEW with a
        // provider uri, the pdf type and a read grant.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PROVIDER, view.getData().getAuthority());
        assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("/Download/doc.pdf"));
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A backup file under MainData/Backup, which the backup list is expected to show.
        file("MainData/Backup/notes.bk");
        main.pause().resume();   // back on the main screen, signed in, "Restore"
        // Posts the app event that the main screen answers with a backup list dialog, which is
        // then read as the latest dialog.
        InterfaceUtils.sendEvent(new String[]{"UPDATE_DATA", "me@example.com", "1012"});
        idle();
        ListView backups = ShadowDialog.getLatestDialog().findViewById(R.id.lvMain);
        // The share button of the first backup row.
        click(backups.getChildAt(0).findViewById(R.id.imgShare));
        // The share chooser wraps ACTION_SEND, whose EXTRA_STREAM uri must use PROVIDER.
        Intent share = next(main.get()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER, stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/MainData/Backup/notes.bk"));
    }

    // ---- the rules they rest on -------------------------------------------------------------------

    /** RealPathUtils: a document link of a registered provider, a media link, file:// and a plain path. */
    @Test
    public void pickedLinksBecomeTheirFilesAndAMissingOneIsRefused() throws Exception {
        // Registers the external storage provider with the package manager, together with a
        // PROVIDER_INTERFACE filter, so its authority counts as a documents provider.
        ProviderInfo storage = new ProviderInfo();
        storage.authority = "com.android.externalstorage.documents";
        storage.packageName = "com.android.externalstorage";
        storage.name = "ExternalStorageProvider";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(storage);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
                new ComponentName(storage.packageName, storage.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The picked document id, primary%3ADownload%2Fdoc.pdf, is primary:Download/doc.pdf, which
        // names this file under external storage.
        file("Download/doc.pdf");
        ContentValues video = new ContentValues();   // the platform's MediaStore, as Robolectric has it
        video.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        // Robolectric's MediaStore fills the DATA column with a path; a file with that path's name
        // is then written under Movies, and the row must show that name.
        Uri media = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(media, null, null, null, null);
        stored.moveToFirst();
        File clip = file("Movies/" + new File(stored.getString(stored.getColumnIndex(MediaStore.MediaColumns.DATA))).getName());
        DetailActivity detail = openNote();
        Intent chooser = attach(detail, "other");
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, picked(
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fdoc.pdf"),
                media, Uri.fromFile(file("DCIM/a.jpg")), Uri.parse(file("DCIM/b.png").getPath()),
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg"))));
        // Four rows appear in pick order; gone.jpg adds no row and shows the toast instead.
        assertTrue(rows(detail), rows(detail).contains("doc.pdf\n" + clip.getName() + "\na.jpg\nb.png"));
        assertTrue(ShadowToast.showedToast("Can't read file"));
    }

    /** The camera writes into Key.PHOTO_PATH, which must exist; a recorder answers with one uri. */
    @Test
    public void cameraPhotoGoesIntoThePhotoFolderAndRecordingsBecomeRows() throws Exception {
        DetailActivity detail = openNote();
        Intent chooser = attach(detail, "Take a photo");
        Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT is where the camera is told to write; that file's parent must be
        // Key.PHOTO_PATH.
        File photo = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        assertEquals(Key.PHOTO_PATH, photo.getParent());
        Files.write(photo.toPath(), new byte[]{1});   // what the camera app does
        // The camera answers with no data, so the row can only come from the path the app handed
        // out.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, null);

        chooser = attach(detail, "Record video");
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // A recorder answers with a single uri in getData rather than as ClipData.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("Movies/rec.mp4"))));
        // The photo row comes before rec.mp4, in the order the results arrived.
        assertTrue(rows(detail), rows(detail).contains(photo.getName() + "\nrec.mp4"));
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION,
                attach(detail, "Record audio").<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    /** A file row's delete, content the keyboard commits into a row, and the collapse button. */
    @Test
    public void fileRowsAreDeletedAddedFromTheKeyboardAndCollapsed() throws Exception {
        DetailActivity detail = noteWith("DCIM/a.jpg", "DCIM/b.jpg");
        // Row 1 is a.jpg, so deleting it leaves b.jpg.
        click(row(detail, 1).findViewById(R.id.imgDelete));
        assertEquals("Simple and awesome notes\nb.jpg", rows(detail));

        // A content uri from outside the app; the shadow content resolver serves its bytes from
        // the stream registered below.
        Uri sticker = Uri.parse("content://com.example.keyboard/stickers/sticker.png");
        // A one-element array lets the anonymous stream record which thread read it.
        Thread[] copiedOn = new Thread[1];
        shadowOf(detail.getContentResolver()).registerInputStream(sticker, new ByteArrayInputStream(new byte[]{1}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                copiedOn[0] = Thread.currentThread();
                return super.read(b, off, len);
            }
        });
        RecyclerViewEditText text = row(detail, 0).findViewById(R.id.etContent);
        EditorInfo info = new EditorInfo();
        // Commits the sticker through the InputConnection that row 0's edit text creates, as a
        // keyboard would.
        InputConnectionCompat.commitContent(text.onCreateInputConnection(info), info, new InputContentInfoCompat(
                sticker, new ClipDescription("sticker", new String[]{"image/png"}), null), 0, null);
        // The copy runs off the main thread, so this polls up to 100 times, 20 ms apart (about 2
        // s), idling each time until the sticker row appears.
        for (int i = 0; i < 100 && !rows(detail).contains("sticker"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Simple and awesome notes\nb.jpg\nsticker.png", rows(detail));   // after the row's files
        assertNotEquals(Looper.getMainLooper().getThread(), copiedOn[0]);   // copied off the screen's thread

        // Height of b.jpg's image while the row is expanded.
        int large = row(detail, 1).findViewById(R.id.imgMain).getHeight();
        // imgPan toggles the row: the first click shrinks the image, and the second restores the
        // earlier height.
        click(row(detail, 1).findViewById(R.id.imgPan));
        assertTrue(row(detail, 1).findViewById(R.id.imgMain).getHeight() < large);
        click(row(detail, 1).findViewById(R.id.imgPan));
        assertEquals(large, row(detail, 1).findViewById(R.id.imgMain).getHeight());
    }

    /** The headset button through MediaButtonService: one press pauses, two skip to next, three to previous. */
    @Test
    public void headsetPressesPauseSkipAndGoBack() throws Exception {
        DetailActivity detail = noteWith("Music/a.mp3", "Music/b.mp3", "Music/c.mp3");
        MusicActivity music = openMusic(detail, 1);
        click(music.findViewById(R.id.imgRandom));   // in order, not shuffled
        // One press pauses; two presses from a.mp3 move to b.mp3.
        press(1);
        assertFalse(player().isPlaying());
        press(2);
        assertTrue(screen(music), screen(music).contains("b.mp3"));
        // Three presses go back from b.mp3 to a.mp3, and playback is expected to run again.
        press(3);
        assertTrue(screen(music), screen(music).contains("a.mp3"));
        assertTrue(player().isPlaying());
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private DetailActivity openNote() throws Exception {
        // The listener is set before any player exists, so every player from here on is recorded
        // in players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Grants media reads and notifications up front, so no permission request stands in the
        // way of the tested flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);
        main = launch();
        return openCard();
    }

    private DetailActivity openCard() {
        idle();
        RecyclerView cards = main.get().findViewById(R.id.rvMain);
        // The first card is the note; the click starts DetailActivity, whose intent next()
        // returns.
        click(cards.findViewHolderForLayoutPosition(0).itemView);
        // setup() takes the activity through create, start and resume before it is used.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next(main.get())).setup().get();
        idle();
        return detail;
    }

    /** The seeded note with these files (made under external storage) attached through the picker. */
    private DetailActivity noteWith(String... names) throws Exception {
        DetailActivity detail = openNote();
        Intent chooser = attach(detail, "other");
        Uri[] uris = new Uri[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each file is created and registered with ShadowMediaPlayer as 60000 ms of media with
            // no preparation delay, so players given these paths can prepare.
            uris[i] = Uri.fromFile(file(names[i]));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uris[i].getPath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, picked(uris));
        idle();
        return detail;
    }

    /** Taps the attach button and the choice in its list; returns the chooser the app starts. */
    private static Intent attach(DetailActivity detail, String choice) {
        click(view(detail, R.id.imgAttach));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvMain);
        // Position of the choice in Key.ATTACH_FILE_LIST; a choice not in the list gives -1.
        shadowOf(list).performItemClick(Arrays.asList(Key.ATTACH_FILE_LIST).indexOf(choice));
        return next(detail);
    }

    /** A picker's answer: the files as ClipData. */
    private static Intent picked(Uri... uris) {
        // The label is empty, and the first uri starts the clip, so at least one uri is required
        // or uris[0] throws.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        return result;
    }

    private static File file(String name) throws Exception {
        // Makes the parent folders and writes three bytes, so the file exists and is not empty.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private MusicActivity openMusic(DetailActivity detail, int row) {
        click(row(detail, row).findViewById(R.id.cvMain));
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, next(detail)).setup().get();
        idle();
        return music;
    }

    private MediaPlayer player() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    /** The playback notification: what the players asked of MediaPlayerService, played into it. */
    private Notification notification() throws Exception {
        deliverServiceIntents();
        List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last notification posted, which reflects the latest service command.
        return all.get(all.size() - 1);
    }

    /** Taps the notification's button that shows this icon. */
    private void tap(Notification notification, int icon) throws Exception {
        for (Notification.Action each : notification.actions) {
            // Every action whose icon matches is sent, not only the first.
            if (each.getIcon().getResId() == icon) {
                each.actionIntent.send();
            }
        }
        deliverServiceIntents();
    }

    private void deliverServiceIntents() throws Exception {
        // Polls up to 100 times, 20 ms apart, idling the main looper, until some service start is
        // queued; after about 2 s it goes on even if none came.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Intent intent;
        // Drains every queued start in order, so commands reach the service in the order they were
        // sent.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                // Only the first intent creates the service; later ones reuse it.
                service = Robolectric.buildService(MediaPlayerService.class, intent).create();
            }
            // Each intent is delivered as a start command with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        idle();
    }

    /** Presses the headset button, 300 ms apart, and waits until the presses are read. */
    private static void press(int times) {
        for (int i = 0; i < times; i++) {
            // An ordered broadcast to the app's own package, carrying an up event for
            // KEYCODE_HEADSETHOOK.
            RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)), null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // A final 1000 ms, longer than the 300 ms gap between presses, so the last group of
        // presses is complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** What the note's rows show. */
    private static String rows(DetailActivity detail) {
        // Idles first, so pending list updates are on screen before the text is read.
        idle();
        return screen((View) view(detail, R.id.rvMain));
    }
}
