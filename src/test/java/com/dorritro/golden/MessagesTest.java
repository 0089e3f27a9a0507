/*
 * Robolectric tests that drive the notice board, the notification list, the how-to-play web page,
 * the support chat and the push-message service against the server that ServerTest provides. Each
 * test checks results in the views and, where it matters, in the server's own replies. Screens are
 * opened either through an entry of a freshly set up DataHome_golden home, using openEntry and
 * screen, or built directly with Robolectric. Waits on background work go through idleUntil
 * conditions. The chat tests log in as user 1 first, and some call api/chat.php themselves to play
 * the support side or to read back what was stored. Per test, server.override and refuseAll change
 * what the server answers.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga2_golden.ChatPage_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.dorritro.golden_lib.codapkga8_golden.NoticeBorad_golden;
import com.dorritro.golden_lib.codapkga8_golden.Notification_golden;
import com.dorritro.golden_lib.codapkga8_golden.SData_golden;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notice board, notifications, how-to-play page, support chat and push messages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest extends ServerTest {

    /**
     * Read from the app's base_url string resource. Every direct HTTP call and every expected
     * WebView URL here is built by appending a path such as "pages.php?id=1" straight onto it.
     */
    private static final String BASE = RuntimeEnvironment.getApplication().getString(R.string.base_url);

    /**
     * openEntry gives the intent started by the home entry with this label, and screen turns that
     * intent into a running activity of the expected class. A new home is built on each call, so
     * no state carries over from an earlier screen.
     */
    private static <T extends Activity> T openFromHome(Class<T> screen, String entry) {
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        return screen(screen, openEntry(home, entry));
    }

    /** Lays the list out on a phone-sized screen so that its rows are bound. */
    private static RecyclerView laidOut(RecyclerView list) {
        // An unmeasured RecyclerView lays out no rows. The exact 1080 x 4000 size gives room for
        // several rows, so getChildAt(0), getChildAt(1) and so on return bound row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void noticeBoardShowsTheOrganisationNotice() throws Exception {
        NoticeBorad_golden notice = openFromHome(NoticeBorad_golden.class, "Notice Board");
        TextView text = notice.findViewById(R.id.noticeText);
        // The notice view turns visible only once the organisation text has arrived, so the wait
        // is on visibility rather than on the text.
        idleUntil(() -> text.getVisibility() == View.VISIBLE);
        assertEquals("Results are declared daily.", text.getText().toString().trim());
    }

    @Test
    public void notificationsListTitlesTimesAndPictures() throws Exception {
        Notification_golden screen = openFromHome(Notification_golden.class, "Notifications");
        View progress = screen.findViewById(R.id.notificationProgress);
        RecyclerView list = screen.findViewById(R.id.notificationList);
        // The test takes an attached adapter as the sign that the notification request has been
        // answered, after which the spinner must be gone.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        laidOut(list);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Results declared", text(first, R.id.notificationTitle));
        assertEquals("The result of Sunrise Day is out.", text(first, R.id.notificationContent));
        // The time is shown first, then two spaces, then the date.
        assertEquals("12:05 PM  2024-05-01", text(first, R.id.notificationTime));
        // A notification without a picture hides its image view. The second one has a picture,
        // which loads later, hence the wait on its drawable.
        assertEquals(View.GONE, first.findViewById(R.id.notificationImage).getVisibility());
        ImageView picture = second.findViewById(R.id.notificationImage);
        assertEquals(View.VISIBLE, picture.getVisibility());
        idleUntil(() -> picture.getDrawable() != null);
        // The bitmap decoded for the second row's picture is expected to be 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void emptyNotificationListShowsNoRows() throws Exception {
        while (server.notifications.length() > 0) server.notifications.remove(0);
        Notification_golden screen = Robolectric.buildActivity(Notification_golden.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notificationList);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.notificationProgress).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void noticeNotificationsAndChatGiveUpOnARefusedRequest() throws Exception {
        logIn("1");
        // refuseAll makes the server turn requests down and returns a count of requests per path.
        // The final exact comparison therefore proves that each screen asked once and did not
        // retry.
        Map<String, Integer> asked = refuseAll();
        Notification_golden notices = Robolectric.buildActivity(Notification_golden.class).setup().get();
        idleUntil(() -> notices.findViewById(R.id.notificationProgress).getVisibility() == View.GONE);
        // On a refused request the list stays hidden, unlike the empty reply above, where it is
        // shown with no rows.
        assertEquals(View.GONE, notices.findViewById(R.id.notificationList).getVisibility());
        SwipeRefreshLayout swipe = Robolectric.buildActivity(ChatPage_golden.class).setup().get().findViewById(R.id.swipeRefresh);
        // The chat screen's pull-to-refresh spinner must stop after the refusal, not keep
        // spinning.
        idleUntil(() -> asked.containsKey("/api/chat.php") && !swipe.isRefreshing());
        Robolectric.buildActivity(NoticeBorad_golden.class).setup();
        // The notice board gives no view to wait on here. The sleep leaves time for any repeated
        // request to show up in the counts before they are compared.
        Thread.sleep(1000);
        assertEquals(Map.of("/api/notifications.php", 1, "/api/chat.php", 1, "/api/organisation.php", 1), asked);
    }

    @Test
    public void howToPlayPageLoadsInTheWebView() throws Exception {
        SData_golden page = openFromHome(SData_golden.class, "How to Play");
        assertEquals("How to Play", page.getSupportActionBar().getTitle());
        WebView web = page.findViewById(R.id.webView);
        // Robolectric's WebView only records the URL it was asked to load. The test fetches that
        // URL itself to check that the page content is served.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(BASE + "pages.php?id=1", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>How to Play</h2>"));
        }
        View progress = page.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress bar stays visible until the page is reported finished. The test reports it
        // by hand through the WebViewClient the screen installed.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
    }

    /** A message of the support, as its side of the chat posts it. */
    private static void supportSays(String message) throws Exception {
        // Posts as the support side would: source=admin in user 1's thread (h_id=1, u_id=1), with
        // the message URL-encoded so that spaces and punctuation survive the form body.
        HttpURLConnection post = (HttpURLConnection) new URL(BASE + "api/chat.php").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("type=add&h_id=1&u_id=1&image=&source=admin&message=" + URLEncoder.encode(message, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Requiring a 200 makes a failed post fail here, rather than later as a message count that
        // never arrives.
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void chatLoadsSendsTextAndPicksUpReplies() throws Exception {
        logIn("1");
        ChatPage_golden chat = openFromHome(ChatPage_golden.class, "Support Chat");
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // A new chat holds exactly one message, the support's welcome.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        EditText input = chat.findViewById(R.id.messageInput);
        input.setText("Where is my deposit?");
        chat.findViewById(R.id.sendButton).performClick();
        // The input is cleared as soon as send is pressed. The second row only appears once the
        // server has taken the message.
        assertEquals("", input.getText().toString());
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        laidOut(list);
        // Rows run oldest first, so the welcome is row 0 and the user's message row 1.
        View support = list.getChildAt(0), mine = list.getChildAt(1);
        assertEquals("Welcome! How can we help you?", text(support, R.id.messageText));
        assertEquals("Where is my deposit?", text(mine, R.id.messageText));
        // the user's bubble on the right, the support's on the left
        assertTrue(((ViewGroup) mine).getChildAt(0).getLeft() > ((ViewGroup) support).getChildAt(0).getLeft());

        // pull to refresh
        supportSays("We are checking it.");
        SwipeRefreshLayout swipe = chat.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private field
        // mListener is read by reflection. If the library renames that field, getDeclaredField
        // throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Sets the spinner on as a real pull would. The wait below then needs both the spinner off
        // and the support's third message in the list.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idleUntil(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 3);

        // the poll picks up a new reply and vibrates
        supportSays("It is credited now.");
        // No refresh this time: only the screen's own periodic poll can bring the fourth message
        // in.
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        Vibrator vibrator = (Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE);
        // Picking up a new reply must vibrate for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertEquals("It is credited now.", text(laidOut(list).getChildAt(3), R.id.messageText));
        chat.finish();
    }

    @Test
    public void chatSendsAPickedImageButNoEmptyMessage() throws Exception {
        logIn("1");
        ChatPage_golden chat = Robolectric.buildActivity(ChatPage_golden.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // Send with neither text nor a picked image only shows a toast. No dialog means no request
        // was started.
        chat.findViewById(R.id.sendButton).performClick();
        assertEquals("Enter Message or attach image", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        chat.findViewById(R.id.imageButton).performClick();
        // The image button asks for a picture with ACTION_PICK. The test answers with a media
        // content URI, after which the preview is shown.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.previewImage).getVisibility());

        chat.findViewById(R.id.sendButton).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        View sent = laidOut(list).getChildAt(1);
        // An image-only message hides its text view.
        assertEquals(View.GONE, sent.findViewById(R.id.messageText).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) sent.findViewById(R.id.messageImage)).getDrawable()).getBitmap();
        assertEquals(512, shown.getWidth()); // the picked picture, scaled into 512 x 512
        chat.finish();
    }

    /** The media store's row of a picked audio file: its path in the DATA column. */
    public static class AudioRows extends ContentProvider {
        /**
         * Static, so the test can set it before Robolectric creates the provider. It is the file
         * path returned in the DATA column.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with a single DATA column, whatever URI or projection is asked for.
            // The chat finds the picked file's path through this column.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA});
            rows.addRow(new Object[]{path});
            return rows;
        }

        @Override
        public boolean onCreate() { return true; }
        @Override
        public String getType(Uri uri) { return "audio/mpeg"; }
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void chatAttachUploadsAPickedAudioFile() throws Exception {
        logIn("1");
        ChatPage_golden chat = openFromHome(ChatPage_golden.class, "Support Chat");
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        chat.findViewById(R.id.attachButton).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The attach button picks from the external audio collection of the media store.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File voice = File.createTempFile("voice", ".mp3");
        byte[] sound = new byte[3000];
        // Fills 3000 bytes with i * 7 cut to a byte, so values wrap: for i = 37, 259 becomes 3.
        // The exact byte comparison later then catches any corrupted or truncated upload.
        for (int i = 0; i < sound.length; i++) sound[i] = (byte) (i * 7);
        Files.write(voice.toPath(), sound);
        AudioRows.path = voice.getPath();
        // Registers the provider under the authority audio.test before the pick result is
        // delivered, since the result URI points at that authority.
        Robolectric.setupContentProvider(AudioRows.class, "audio.test");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://audio.test/1")));

        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        JSONObject held;
        try (InputStream in = new URL(BASE + "api/chat.php?type=view&u_id=1").openStream()) {
            // Reads user 1's thread straight from the server. Index 1 is the message just sent,
            // after the welcome.
            held = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(1);
        }
        assertEquals("audio", held.getString("m_type"));
        assertEquals("client", held.getString("source"));
        // The image field holds the stored upload's name, whose end must match the temp file's
        // name. The stored bytes must match what was written.
        Path stored = StandInServer.UPLOADS.resolve(held.getString("image"));
        assertTrue(held.getString("image").endsWith(voice.getName()));
        assertArrayEquals(sound, Files.readAllBytes(stored));
        // Removes the stored upload so that files do not pile up in the uploads folder across
        // runs.
        Files.delete(stored);
        // An audio message is shown as "Audio: " followed by its stored name.
        assertEquals("Audio: " + held.getString("image"), text(laidOut(list).getChildAt(1), R.id.messageText));
        chat.finish();
    }

    /** A media store that has no row for the picked audio. */
    public static class NoAudioRows extends AudioRows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A cursor with no columns and no rows, so no path can be found for the picked audio.
            return new MatrixCursor(new String[0]);
        }
    }

    @Test
    public void chatPicksThatGiveNothingSendNothing() throws Exception {
        logIn("1");
        ChatPage_golden chat = Robolectric.buildActivity(ChatPage_golden.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        chat.findViewById(R.id.imageButton).performClick();
        // An image pick that returns OK but no data intent.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        chat.findViewById(R.id.attachButton).performClick();
        // The provider is registered after the click, which is enough because the query only
        // starts once the result arrives.
        Robolectric.setupContentProvider(NoAudioRows.class, "noaudio.test");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://noaudio.test/1")));
        // Waits for the latest dialog to close. The server must then still hold only the welcome,
        // so neither pick posted anything.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        try (InputStream in = new URL(BASE + "api/chat.php?type=view&u_id=1").openStream()) {
            assertEquals(1, new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).length());
        }

        // The failed picks left no image attached, so send still refuses with the same toast.
        chat.findViewById(R.id.sendButton).performClick();
        assertEquals("Enter Message or attach image", ShadowToast.getTextOfLatestToast());
        chat.finish();
    }

    @Test
    public void chatStopsPollingOnceItsScreenIsGone() throws Exception {
        logIn("1");
        ActivityController<ChatPage_golden> controller = Robolectric.buildActivity(ChatPage_golden.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AtomicInteger polls = new AtomicInteger();
        // Counts each chat request. Returning null, as the other overrides do for paths they leave
        // alone, keeps the normal reply.
        server.override = (path, params) -> {
            if (path.equals("/api/chat.php")) polls.incrementAndGet();
            return null;
        };
        Thread.sleep(3500);
        // At least one poll in 3.5 seconds shows that the chat polls within that span.
        assertTrue(polls.get() > 0);
        controller.pause().stop().destroy(); // as on a rotation: gone, not finishing
        // Half a second lets a request already under way land before the counter is reset. The
        // following 3.5 seconds must then see none.
        Thread.sleep(500);
        polls.set(0);
        Thread.sleep(3500);
        assertEquals(0, polls.get());
    }

    private static Notification push(Bundle payload) {
        // Every payload gets the gcm.n.e entry, next to the gcm.n.* title, body and image entries
        // the tests set, before it is wrapped in a RemoteMessage.
        payload.putString("gcm.n.e", "1");
        NService_golden service = Robolectric.buildService(NService_golden.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means exactly one notification is expected, the one made from this
        // message, even when push is called twice in a test.
        manager.cancelAll();
        // Calls the service directly, with no Firebase delivery involved.
        service.onMessageReceived(new RemoteMessage(payload));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void pushMessageBecomesNotificationThatOpensTheLauncher() throws Exception {
        Bundle payload = new Bundle();
        payload.putString("gcm.n.title", "Result");
        payload.putString("gcm.n.body", "Sunrise Day: 123-68-468");
        Notification shown = push(payload);
        assertEquals("Result", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sunrise Day: 123-68-468", shown.extras.getString(Notification.EXTRA_TEXT));
        // Without an image entry the notification has no big picture.
        assertNull(shown.extras.get(Notification.EXTRA_PICTURE));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Launcher_golden.class.getName(), opens.getComponent().getClassName());

        // a message with a picture shows it large
        payload.putString("gcm.n.image", BASE + "uploads/offer.png");
        // The same payload with an image URL on the server must produce a big picture.
        assertNotNull(push(payload).extras.get(Notification.EXTRA_PICTURE));
    }
}
