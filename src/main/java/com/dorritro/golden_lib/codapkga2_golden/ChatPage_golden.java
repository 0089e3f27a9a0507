/*
 * A support chat screen that loads one user's conversation from a chat endpoint, shows it in a
 * list, and sends text, picked images and picked audio files. The shared messages list is filled
 * from scratch by the full reload. The refresh and poll paths append only the entries past its
 * current size, or rebuild it when the server returns fewer. Text and Base64 images go out as a
 * Volley form POST, and audio as a hand-written multipart POST on a background task; each send
 * ends with a full reload when nothing is loaded yet, else a refresh. onCreate wires the views,
 * starts the first reload when online and schedules the polling timer, which onDestroy cancels.
 */
package com.dorritro.golden_lib.codapkga2_golden;

import chat.ChatMessage;
import chat.MessageAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import api.ApiClient;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import queue.RequestQueues;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonArrayRequest;

import com.dorritro.golden_lib.R;

/**
 * Holds the view references and the mutable chat state that the click, network and timer callbacks
 * below all read and replace.
 */
public class ChatPage_golden extends AppCompatActivity {
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    MessageAdapter adapter;
    ImageView attachButton;
    ImageView imageButton;
    /**
     * Must differ from pickAudioRequestCode so onActivityResult can tell which picker returned.
     */
    int pickImageRequestCode = 2;
    /**
     * Replaced rather than cleared whenever the server copy is reloaded or shrinks, and each time
     * a new MessageAdapter is built over the new list, so later notifyDataSetChanged calls refer
     * to the list the adapter was given.
     */
    List<ChatMessage> messages = new ArrayList<>();
    EditText messageInput;
    String draftText = "";
    ImageView sendButton;
    /**
     * Read from preferences in onCreate, "" when absent; appended to every view URL and sent as
     * u_id with every post.
     */
    String userId;
    /**
     * The picked image after scaleBitmap, or null when none is picked; reset to null after each
     * send and at the start of each pick.
     */
    private Bitmap selectedImage = null;
    ImageView previewImage;

    int pickAudioRequestCode = 1;
    /**
     * Filled from the picked audio URI in onActivityResult; the upload task reads this field when
     * it runs.
     */
    String audioPath = "";
    SwipeRefreshLayout swipeRefresh;
    /**
     * Compared against the request code in onRequestPermissionsResult.
     */
    private int permissionRequestCode = 123;
    /**
     * Re-evaluated in onCreate and before every swipe refresh.
     */
    boolean isOnline;
    /**
     * Created in onCreate for polling and cancelled in onDestroy.
     */
    Timer timer;


    /**
     * Fits the bitmap into a 512 by 512 box, keeping its aspect ratio and scaling up when the
     * source is smaller. A 2000x1000 image (ratio 2) becomes 512x256, a 1000x2000 image (ratio
     * 0.5) becomes 256x512, and a square one goes to the else branch and becomes 512x512.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        float bmpRatio = (float) bWidth / (float) bHeight;
        int newWidth = 512;
        int newHeight = 512;
        if (bmpRatio > 1) {
            // landscape image
            newHeight = (int) (newHeight / bmpRatio);
        } else {
            // portrait image
            newWidth = (int) (newWidth * bmpRatio);
        }
        // The final true asks for filtered scaling, which smooths the result when shrinking large
        // photos.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }


    // Polls the chat and appends messages that arrived since the last load, vibrating when there are new ones
    private void loadNewMessages() {
        // The same view URL is used by the reload and refresh paths; the server returns the whole
        // conversation every time.
        String url = getString(R.string.base_url) + "api/chat.php?type=view&u_id=" + userId;
        // Captured before the request is queued, so it reflects the count at poll time and decides
        // below whether anything was actually added.
        int oldSize = this.adapter.getItemCount();
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Because the response is the full history, only indices from the current size
                // onward are treated as new. With 10 messages loaded and 12 returned, indices 10
                // and 11 are appended.
                if (response.length() > messages.size()) {
                    for (int i = messages.size(); i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            String mType = obj.getString("m_type");
                            // org.json's getString returns the text "null" for a JSON null, so
                            // that value is mapped to an empty type.
                            if (mType == null || mType.equalsIgnoreCase("null")) {
                                mType = "";
                            }
                            ChatMessage chatMessage = new ChatMessage(
                                    obj.getString("id"),
                                    obj.getString("h_id"),
                                    obj.getString("u_id"),
                                    obj.getString("message"),
                                    obj.getString("image"),
                                    mType,
                                    obj.getString("date_time"),
                                    obj.getString("source")
                            );
                            messages.add(chatMessage);
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                    // Only when at least one entry parsed does the list update, jump to the newest
                    // message and vibrate for 500 ms.
                    if (messages.size() > oldSize) {
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(messages.size() - 1);
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // VibrationEffect exists from API 26; older devices use the plain duration
                        // overload.
                        if (Build.VERSION.SDK_INT >= 26) {
                            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(500);
                        }
                    }
                } else if (response.length() < messages.size()) {
                    // The server returned fewer messages than are shown, so the whole list and a
                    // new adapter are rebuilt from the response. An equal count falls through both
                    // branches and changes nothing.
                    messages = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            String mType = obj.getString("m_type");
                            if (mType == null || mType.equalsIgnoreCase("null")) {
                                mType = "";
                            }
                            ChatMessage chatMessage = new ChatMessage(
                                    obj.getString("id"),
                                    obj.getString("h_id"),
                                    obj.getString("u_id"),
                                    obj.getString("message"),
                                    obj.getString("image"),
                                    mType,
                                    obj.getString("date_time"),
                                    obj.getString("source")
                            );
                            messages.add(chatMessage);
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                    adapter = new MessageAdapter(messages, ChatPage_golden.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(messages.size() - 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Each attempt may wait 50000 ms; retry rethrows the error, so Volley gives up after the
        // first failure whatever count is reported.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        // Queued on the queue returned by RequestQueues; the listener above runs when Volley
        // delivers the response.
        RequestQueues.get(this).add(request);
    }
    /**
     * Opens the soft keyboard for an enabled, focusable field. The request is posted to the view's
     * queue so it runs after the current touch has been handled.
     */
    private void showKeyboard(EditText editText) {
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Posts one chat entry as form fields under a non-cancelable progress dialog. Success
     * dismisses the dialog and pulls the server copy: a full reload when nothing is loaded yet,
     * else an incremental refresh. Failure only dismisses the dialog.
     */
    private void sendMessage(String message, String image) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Processing");
        progressDialog.show();
        StringRequest request =
                new StringRequest(StringRequest.Method.POST, getString(R.string.base_url) + "api/chat.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        if (messages.size() == 0) {
                            reloadMessages();
                        } else {
                            refreshMessages();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("type", "add");
                        // Fixed value sent with every entry from this screen, the same as in
                        // uploadFile.
                        params.put("h_id", "1");
                        params.put("u_id", userId);
                        params.put("message", message);
                        params.put("image", image);
                        // m_type is sent only for images; a text-only entry omits the field
                        // entirely.
                        if (!image.isEmpty()) {
                            params.put("m_type", "image");
                        }
                        params.put("source", "client");
                        return params;
                    }

                    @Override
                    public Map getHeaders() {
                        return ApiClient.getHeaders();
                    }
                };
        // Allows 500000 ms per attempt, ten times the view requests' timeout, for large Base64
        // bodies; as elsewhere retry rethrows, so there is one attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueues.get(this).add(request);
    }

    /**
     * Returns "" for a null bitmap, which the send button treats as no image attached. PNG is
     * lossless, so the quality value of 100 is ignored, and Base64.DEFAULT inserts line breaks
     * into the output.
     */
    private String encodeBitmap(Bitmap bitmap) {
        String encodedString = "";
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encodedString = Base64.encodeToString(byteArray, android.util.Base64.DEFAULT);
        }
        return encodedString;
    }

    /**
     * The list is emptied and an empty adapter installed before the request, so the screen is
     * blank while loading. On success every entry is parsed into that list and a fresh adapter is
     * set. The swipe spinner is stopped on both success and error.
     */
    private void reloadMessages() {
        this.messages = new ArrayList<>();
        this.adapter = new MessageAdapter(this.messages, this);
        recyclerView.setAdapter(this.adapter);
        String url = getString(R.string.base_url) + "api/chat.php?type=view&u_id=" + userId;
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        String mType = obj.getString("m_type");
                        if (mType == null || mType.equalsIgnoreCase("null")) {
                            mType = "";
                        }
                        ChatMessage chatMessage = new ChatMessage(
                                obj.getString("id"),
                                obj.getString("h_id"),
                                obj.getString("u_id"),
                                obj.getString("message"),
                                obj.getString("image"),
                                mType,
                                obj.getString("date_time"),
                                obj.getString("source")
                        );
                        messages.add(chatMessage);
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }
                }

                adapter = new MessageAdapter(messages, ChatPage_golden.this);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(messages.size() - 1);
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipeRefresh.setRefreshing(false);
            }
        });
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        RequestQueues.get(this).add(request);
    }
    /**
     * Resets selectedImage first so a failed decode leaves no stale image. The picked content is
     * decoded at full size and then scaled; the preview is shown and filled only when decoding
     * succeeded.
     */
    private void loadImageFromIntent(Intent data) {
        this.selectedImage = null;
        if (data != null) {
            try {
                this.selectedImage = MediaStore.Images.Media.getBitmap(this.getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException error) {
                error.printStackTrace();
            }
        }
        if (this.selectedImage == null) return;
        this.selectedImage = scaleBitmap(this.selectedImage);
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(this.selectedImage);
    }
    /**
     * Wraps uploadFile in an AsyncTask so the network I/O runs on a background thread, while the
     * dialog and the follow-up reload run on the main thread in onPreExecute and onPostExecute.
     */
    private void uploadAudio(final String path) {
        class UploadTask extends AsyncTask<Void, Void, String> {
            private ProgressDialog progressDialog;

            @Override
            protected String doInBackground(Void... voids) {
                // uploadFile returns null, the response body or an error text; onPostExecute does
                // not inspect it.
                return uploadFile(audioPath);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Not cancelable, so the dialog stays until onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(ChatPage_golden.this, "Uploading", "Please wait...",
                        false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                // Same follow-up as a text send: a full reload if the list is empty, otherwise an
                // incremental refresh.
                if (messages.size() == 0) {
                    reloadMessages();
                } else {
                    refreshMessages();
                }
            }
        }
        UploadTask uploadTask = new UploadTask();
        uploadTask.execute();
    }
    /**
     * Same merge rules as loadNewMessages, without the vibration and without scrolling on append;
     * it also stops the swipe spinner, because swipes and sends call it.
     */
    private void refreshMessages() {
        String url = getString(R.string.base_url) + "api/chat.php?type=view&u_id=" + userId;
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response.length() > messages.size()) {
                    for (int i = messages.size(); i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            String mType = obj.getString("m_type");
                            if (mType == null || mType.equalsIgnoreCase("null")) {
                                mType = "";
                            }
                            ChatMessage chatMessage = new ChatMessage(
                                    obj.getString("id"),
                                    obj.getString("h_id"),
                                    obj.getString("u_id"),
                                    obj.getString("message"),
                                    obj.getString("image"),
                                    mType,
                                    obj.getString("date_time"),
                                    obj.getString("source")
                            );
                            messages.add(chatMessage);
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                    // Called even when every new entry failed to parse; the adapter then simply
                    // redraws the same items.
                    adapter.notifyDataSetChanged();
                } else if (response.length() < messages.size()) {
                    messages = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            String mType = obj.getString("m_type");
                            if (mType == null || mType.equalsIgnoreCase("null")) {
                                mType = "";
                            }
                            ChatMessage chatMessage = new ChatMessage(
                                    obj.getString("id"),
                                    obj.getString("h_id"),
                                    obj.getString("u_id"),
                                    obj.getString("message"),
                                    obj.getString("image"),
                                    mType,
                                    obj.getString("date_time"),
                                    obj.getString("source")
                            );
                            messages.add(chatMessage);
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }

                    adapter = new MessageAdapter(messages, ChatPage_golden.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(messages.size() - 1);
                }
                // Runs for all three outcomes, including an unchanged count, so the spinner always
                // stops after a response.
                swipeRefresh.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipeRefresh.setRefreshing(false);
            }
        });
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        RequestQueues.get(this).add(request);
    }

    /**
     * Reads the DATA column of the first row for uri. Returns "" when there is no content resolver
     * or the query yields no cursor, no row or no DATA column.
     */
    public String getFilePathFromUri(Uri uri) {
        String path = "";
        if (this.getContentResolver() != null) {
            Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // moveToFirst returns false on an empty cursor; the count check below then keeps
                // getString from reading a missing row.
                cursor.moveToFirst();
                // getColumnIndex gives -1 when the provider does not expose the DATA column, which
                // the check below turns into "".
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.getCount() > 0 && idx >= 0) path = cursor.getString(idx);
                cursor.close();
            }
        }
        return path;
    }
    /**
     * Status code of the upload, set once the request has been sent and read when building the
     * return value.
     */
    private int responseCode;
    /**
     * Blocking multipart POST of a local file plus the chat form fields, so it must run off the
     * main thread. Returns null when path is not a regular file (an empty path included), the
     * response body on status 200, and "Could not upload" otherwise.
     */
    public String uploadFile(String path)
    {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        HttpURLConnection connection = null;
        try {
            fileInputStream = new FileInputStream(file);
            URL url = new URL(getString(R.string.base_url) + "api/chat.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            // Every part below opens with "--" plus this boundary and the body ends with the
            // boundary followed by "--", so all three must use the same string as this header.
            String boundaryString = "*****";
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundaryString);
            connection.setRequestProperty("doc_file", path);
            // Holds six entries despite the initial capacity of 4, and HashMap iteration order is
            // unspecified, so the text parts may be written in any order.
            Map<String, String> stringMap = new HashMap<>(4);
            stringMap.put("type", "add");
            stringMap.put("h_id", "1");
            stringMap.put("u_id", this.userId);
            stringMap.put("message", "");
            stringMap.put("source", "client");
            stringMap.put("m_type", "audio");
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes("--" + boundaryString + "\r\n");
            // The file part comes first, carries no Content-Type line, and sends the whole local
            // path as its filename.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"doc_file\";filename=\"" + path + "\"" + "\r\n");
            outputStream.writeBytes("\r\n");

            // The buffer is sized from available(), capped at 50 MiB. For a 3 MB file one 3 MB
            // read copies everything; available() then gives 0, the next read of length 0 returns
            // 0, and the loop ends. A larger file is copied in 50 MiB chunks.
            int bufferSize = Math.min(fileInputStream.available(), (50 * 1024 * 1024));
            byte[] bufferData = new byte[bufferSize];
            int readedSize = 0;
            while ((readedSize = fileInputStream.read(bufferData, 0, bufferSize)) > 0) {
                outputStream.write(bufferData, 0, readedSize);
                bufferSize = Math.min(fileInputStream.available(), (50 * 1024 * 1024));
            }
            // Ends the file bytes with CRLF before the next boundary line.
            outputStream.writeBytes("\r\n");

            for (String key : stringMap.keySet()) {
                String value = stringMap.get(key);
                outputStream.writeBytes("--" + boundaryString + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
                outputStream.writeBytes("Content-Type: text/plain" + "\r\n");
                outputStream.writeBytes("\r\n");
                outputStream.writeBytes(value);
                outputStream.writeBytes("\r\n");
            }
            // Closing delimiter; the server stops parsing parts here.
            outputStream.writeBytes("--" + boundaryString + "--" + "\r\n");
            // Asking for the response code sends the request and waits for the reply; the streams
            // are only closed afterwards.
            responseCode = connection.getResponseCode();
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();

        } catch (MalformedURLException error) {
            error.printStackTrace();
        } catch (Exception error) {
            error.printStackTrace();
        }
        // The body is read line by line and concatenated, so line breaks in the reply are dropped.
        if (responseCode == 200) {
            StringBuilder responseStringBuilder = new StringBuilder();
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String output;
                while ((output = bufferedReader.readLine()) != null) {
                    responseStringBuilder.append(output);
                }
                bufferedReader.close();

            } catch (IOException ignored) {

            }
            return responseStringBuilder.toString();
        }
        return "Could not upload";
    }

    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == pickAudioRequestCode) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    Uri audioUri = intent.getData();
                    audioPath = getFilePathFromUri(audioUri);
                    uploadAudio(audioPath);
                }
            }
        } else if(requestCode == pickImageRequestCode) {
            if (resultCode == RESULT_OK) {
                loadImageFromIntent(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(this.getApplicationContext());
        setContentView(R.layout.chat_page);
        userId = getSharedPreferences("teraSession", MODE_PRIVATE)
                .getString("uId", "");
        // The title is set on the support action bar, which this call expects the theme to
        // provide.
        getSupportActionBar().setTitle("Admin Support");
        previewImage = findViewById(R.id.previewImage);
        sendButton = findViewById(R.id.sendButton);
        messageInput = findViewById(R.id.messageInput);
        imageButton = findViewById(R.id.imageButton);
        attachButton = findViewById(R.id.attachButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the gallery's pick comes back to onActivityResult under pickImageRequestCode
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickImageRequestCode);
            }
        });
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the audio list's pick comes back to onActivityResult under pickAudioRequestCode
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), pickAudioRequestCode);
            }
        });

        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(messageInput);
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still work.
                return false;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs non-blank text or an attached image; with both empty a toast is
                // shown and nothing is posted.
                if (messageInput.getText().toString().trim().isEmpty()) {
                    if (encodeBitmap(selectedImage).equals("")) {
                        Toast.makeText(ChatPage_golden.this, "Enter Message or attach image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                hideKeyboard(messageInput);
                // Text is trimmed before sending, so surrounding whitespace never reaches the
                // server.
                final String message = messageInput.getText().toString().trim();
                final String image = encodeBitmap(selectedImage);
                sendMessage(message, image);
                // The message and image strings were captured above, so the field, the bitmap and
                // the preview can be cleared as soon as the request is queued.
                selectedImage = null;
                messageInput.getText().clear();
                previewImage.setImageBitmap(selectedImage);
            }
        });

        swipeRefresh = findViewById(R.id.swipeRefresh);
        // Colours cycled by the pull-to-refresh spinner.
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked on every pull; when offline the spinner is stopped and
                // no request is made.
                isOnline = NetworkUtil.isConnected(getBaseContext());
                if (isOnline) {
                    if (messages.size() == 0) {
                        reloadMessages();
                    } else {
                        refreshMessages();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        isOnline = NetworkUtil.isConnected(getBaseContext());
        if (!isOnline) {
            swipeRefresh.setRefreshing(false);
        } else {
            // Posted so the spinner is switched on after the layout has been laid out, and the
            // first full load starts at the same time.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    reloadMessages();
                }
            });
        }

        // Polls every 3 s after a 1 s delay. It only runs once at least one message is loaded, so
        // the first load is always the full reload. The task runs on the timer thread and
        // re-checks isFinishing on every tick.
        // onDestroy cancels it.
        if (!ChatPage_golden.this.isFinishing()) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!ChatPage_golden.this.isFinishing()) {
                        if (messages.size() > 0) {
                            // Only the request is built on the timer thread; Volley delivers the
                            // response on the main thread, where the list and adapter are changed.
                            loadNewMessages();
                        }
                    }
                }
            };
            timer.scheduleAtFixedRate(timerTask, 1000, 3000);
        }

        // Keep the last message visible when the list shrinks (e.g. the keyboard opens)
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // bottom and oldBottom are the new and old bottom edges, so this fires only when the view got
                // shorter. The 100 ms delay lets the new height settle before scrolling.
                if (bottom < oldBottom) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The count is read when the delayed task runs, so it reflects any
                            // adapter swapped in during the delay.
                            if (recyclerView.getAdapter().getItemCount() > 0) {
                                recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops future ticks; a request already queued still delivers its response.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow leads to the same screen and transition as the back button,
        // then the call still passes to super.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), DataHome_golden.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.permissionRequestCode) {
            if (grantResults.length != 3 ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[1] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "You must give permissions.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
