/*
 * Static helpers: looking up a YouTube video's channel name and thumbnail with each stored
 * encrypted API key in turn, checking an RSA signature over a string, and small UI tasks such as
 * copying to the clipboard, turning a stack trace into text and starting an activity with a toast
 * on failure. fetchVideoInfo drives fetchChannelAndVideo, which decrypts one key and makes two
 * blocking Retrofit calls. The Retrofit client is created once and kept in a static field.
 */
package app.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.campaign.ApiConstants;
import app.campaign.ApiKeyCipher;
import app.campaign.YouTubeApi;
import app.data.ChannelInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Objects;

import javax.crypto.spec.IvParameterSpec;

import net.welsalin.R;
import net.welsalin.model.youtube.ChannelItem;
import net.welsalin.model.youtube.ChannelListResponse;
import net.welsalin.model.youtube.VideoListResponse;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class Utils {
    /**
     * Created on the first call to fetchChannelAndVideo and reused afterwards; the youtube.api.url
     * system property can replace the base URL.
     */
    public static Retrofit retrofit;

    // Tries each stored API key in turn until one lookup succeeds.
    public static ChannelInfo fetchVideoInfo(String videoId) {
        // Starts inactive with only the video ID; active turns true only after a complete lookup.
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.active = false;
        channelInfo.videoId = videoId;

        for (int apiPosition = 0; apiPosition < ApiConstants.encryptedValues.length; apiPosition++) {
            try {
                // Any exception from one key is swallowed and the next key is tried. The same
                // ChannelInfo is updated in place, so a channelId set before a failure stays. If
                // every key fails, the result comes back with active false.
                channelInfo = fetchChannelAndVideo(apiPosition, channelInfo);
            }
            catch (Exception e) {}
            if (channelInfo.active) break;
        }
        return channelInfo;
    }

    public static ChannelInfo fetchChannelAndVideo(int apiPosition, ChannelInfo channelInfo) throws IOException {
        // The cipher is rebuilt on every call from ApiConstants.key and fixed builder values; the
        // random source and IV spec are filled in from the builder's own algorithm name and IV
        // bytes.
        byte[] key = ApiConstants.key;
        String apiKey = null;
        ApiKeyCipher cipher = null;
        try {
            ApiKeyCipher.Builder builder = ApiKeyCipher.Builder.create(
                    "13:2B:FE:24:C6:54:4E:C3:0B:1A:07:D7:0C:71:85:1D:1A:DE:CA:34", "B9A0l3e3n5O3", key);
            builder.random = SecureRandom.getInstance(builder.randomAlgorithm);
            builder.ivSpec = new IvParameterSpec(builder.ivBytes);
            cipher = new ApiKeyCipher(builder);
        } catch (NoSuchAlgorithmException e) {
            // If the random algorithm is missing, cipher stays null and requireNonNull below
            // throws, which fetchVideoInfo catches.
            e.printStackTrace();
        }

        String encryptedKey = ApiConstants.encryptedValues[apiPosition];
        Objects.requireNonNull(cipher);
        try {
            apiKey = cipher.decrypt(encryptedKey);
        } catch (Exception e) {
            // A failed decrypt leaves apiKey null, and the requests are still sent.
            e.printStackTrace();
        }
        if (retrofit == null) retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("youtube.api.url", "https://www.googleapis.com/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        YouTubeApi youTubeApi = retrofit.create(YouTubeApi.class);

        // execute blocks the calling thread, and Android refuses network work on the main thread,
        // so this must run elsewhere.
        Response<VideoListResponse> response = youTubeApi
                .getVideos(apiKey, channelInfo.videoId, "snippet")
                .execute();
        if (response == null) return channelInfo;
        Log.d("WelsaLin", "getDataFrom API: " + response.body().toString());
        // Takes the channel of the first video item; an error response or an empty list throws
        // here and ends this key's attempt.
        channelInfo.channelId = response.body().getItems().get(0).getSnippet().getChannelId();

        Response<ChannelListResponse> channelResponse = youTubeApi
                .getChannels(apiKey, channelInfo.channelId, "snippet")
                .execute();
        if (channelResponse == null) return channelInfo;

        List<ChannelItem> items = channelResponse.body().getItems();
        // With no items, the channelId is kept but active stays false.
        if (items == null) return channelInfo;

        ChannelItem channel = items.get(0);
        String title = channel.getSnippet().getTitle();
        String imageUrl = channel.getSnippet().getThumbnails().getMedium().getUrl();
        channelInfo.channelName = title;
        channelInfo.channelImageUrl = imageUrl;

        // Set only once both the video and channel lookups have filled in the fields.
        channelInfo.active = true;
        return channelInfo;
    }

    /**
     * Returns false for empty input, a signature that is not valid Base64 or a failed check; a key
     * that cannot be parsed throws IllegalArgumentException instead. The data is hashed as bytes
     * in the platform default charset.
     */
    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        String warning;

        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key;
        {
            try {
                byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            } catch (NoSuchAlgorithmException e) {
                // A missing RSA key factory is treated as unrecoverable.
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                warning = "Invalid key specification.";
                Log.e("IABUtil/Security", warning);
                throw new IllegalArgumentException(e);
            }
        }
        byte[] sigBytes;
        try {
            sigBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e("IABUtil/Security", "Base64 decoding failed.");
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            if (!sig.verify(sigBytes)) {
                Log.e("IABUtil/Security", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // Each caught case only sets the message that is logged before returning false.
            warning = "NoSuchAlgorithmException.";
        } catch (InvalidKeyException e) {
            warning = "Invalid key specification.";
        } catch (SignatureException e) {
            warning = "Signature exception.";
        }
        Log.e("IABUtil/Security", warning);
        return false;
    }

    public static void copyToClipboard(@NonNull Context context, @Nullable CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is created without a label.
        ClipData clip = ClipData.newPlainText(null, text);

        // The toast shows only when the clipboard service is available.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        }
    }

    public static String stackTraceToString(@NonNull Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The text includes the full trace, with causes.
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    public static void startActivitySafely(@NonNull Context context, @Nullable Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, stackTraceToString(e), Toast.LENGTH_LONG).show();
        }
    }
}
