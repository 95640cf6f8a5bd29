/*
 * Packs chat media references into Gson JSON trees and back, and builds media message items from
 * local files. Video and PDF payloads are flat objects holding an "imgurl" plus a "vidurl" or
 * "pdfurl". Media arrays are JSON arrays of MediaArrayCloudRef or MediaLocalItem, converted
 * through Gson TypeTokens. prepareMediaMessage is the one method that touches files: for videos
 * and PDFs it draws a preview bitmap and writes it as a PNG into a caller-given folder before
 * building the item. Most conversions log and return null on failure, while getLocalMediaArray
 * lets Gson exceptions reach the caller.
 */
package com.fenrinix.common.util;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.media.ThumbnailUtils;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.infomessages.InfoCardMessage;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * Log tag for every entry in this class except getCloudMediaArray, convertJsonToObject and
     * convertObjectToJson, which log under Util's tag.
     */
    private static final String TAG = Util.getTAG(JsonUtil.class);

    public static JsonElement createVideoLocalJson(String imgUrl, String vidUrl){
        // Local and cloud video payloads share the same shape, so this only delegates.
        return createVideoCloudJson(imgUrl, vidUrl);
    }

    public static JsonElement createVideoCloudJson(String imgUrl, String vidUrl){
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("imgurl", imgUrl);
        jsonObj.addProperty("vidurl", vidUrl);

        Gson gson = new Gson();
        // The object is printed to text and parsed back, so the caller gets a JsonElement equal in
        // content to the object built above.
        JsonElement jsonElement = gson.fromJson(jsonObj.toString(), JsonElement.class);
        return jsonElement;
    }

    public static JsonElement createPDFCloudJson(String imgUrl, String pdfUrl){
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("imgurl", imgUrl);
        jsonObj.addProperty("pdfurl", pdfUrl);

        Gson gson = new Gson();
        JsonElement jsonElement = gson.fromJson(jsonObj.toString(), JsonElement.class);
        return jsonElement;
    }

    public static List<MediaArrayCloudRef> getMediaArrayCloudList(JsonElement jsonElement){
        List<MediaArrayCloudRef> list = null;
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MediaArrayCloudRef>>(){}.getType();
            // Any parse or type mismatch is logged below and the method returns null, not an empty
            // list.
            list = gson.fromJson(jsonElement, listType);
        }catch (Exception ex){
            Log.e(TAG, "EXCEPTION", ex);
        }
        return list;
    }

    public static JsonElement getMediaArrayLocalJson(List<MediaLocalItem> list){
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MediaLocalItem>>(){}.getType();
        JsonElement json = gson.toJsonTree(list, listType);
        // Gson turns a null list into JsonNull, which is not an array, so a null list yields null
        // here.
        if(!json.isJsonArray())
            return null;
        return json;
    }

    public static JsonElement getMediaArrayCloudJson(List<MediaArrayCloudRef> list){
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MediaArrayCloudRef>>(){}.getType();
        JsonElement json = gson.toJsonTree(list, listType);
        if(!json.isJsonArray())
            return null;
        return json;
    }

    /**
     * Keeps the last URL seen for each of image, video and PDF, so a later entry of the same kind
     * overwrites an earlier one.
     */
    public static JsonElement getCloudJsonFromList(List<MediaArrayCloudRef> list){
        String imgUrl = "", vidUrl = "", pdfUrl = "";
        for(MediaArrayCloudRef ref : list){
            if(ref.getMessageType().isImage()){
                imgUrl = ref.getCloudUrl();
            }else if(ref.getMessageType().isVideo()){
                vidUrl = ref.getCloudUrl();
            }else if(ref.getMessageType().isPDF()){
                pdfUrl = ref.getCloudUrl();
            }
        }
        // A video pair wins over a PDF pair. For example, [image a, video b, pdf c] gives
        // {"imgurl":a,"vidurl":b}. An image with neither video nor PDF, or an empty list, gives
        // null.
        if(!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(vidUrl)){
            return (JsonElement) createVideoCloudJson(imgUrl, vidUrl);
        }else if(!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(pdfUrl)){
            return (JsonElement) createPDFCloudJson(imgUrl, pdfUrl);
        }
        return null;
    }

    public static List<MediaLocalItem> getLocalMediaArray(JsonElement object){
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MediaLocalItem>>(){}.getType();
        // Unlike the other readers there is no catch here, so malformed input throws to the
        // caller.
        return gson.fromJson(object, listType);
    }

    public static MessageItemOther prepareLocalMediaArrayMessage(List<MediaLocalItem> list, String message){

        JSONObject json = new JSONObject();
        String str = null;
        try{
            Gson gson = new Gson();
            // The list is serialized to text first, then parsed back in a second step, and each
            // step has its own failure path returning null.
            str = gson.toJson(list);
        }catch (Exception ex){
            Log.e(TAG, "EXCEPTION", ex);
            return null;
        }
        try{
            JsonElement jsonObject = JsonParser.parseString(str);
            // The parsed array becomes the payload of a MEDIA_ARRAY item, and the caption is set
            // as the item's text.
            MessageItemOther item = new MessageItemOther(MessageOtherType.MEDIA_ARRAY, jsonObject);
            item.setText(message);
            return item;
        }catch (Exception ex){
            Log.e(TAG, "EXCEPTION", ex);
        }
        return null;
    }
    public static MessageItemMedia prepareMediaMessage(String str, String destFolder, MessageType type){
        Bitmap thumb = null;
        String thumbFile = "";
        MessageItemMedia messageItemMedia = null;
        if(type == MessageType.VIDEO){
            // Video preview: the mini-kind frame from the file at str, which may be null if no
            // frame can be extracted.
            Bitmap  bitmap = ThumbnailUtils.createVideoThumbnail(str, MediaStore.Images.Thumbnails.MINI_KIND);
            thumb = bitmap;
        } else if (type == MessageType.PDF) {

            File file = new File(str);
            ParcelFileDescriptor fileDescriptor = null;
            PdfRenderer pdfRenderer = null;
            PdfRenderer.Page page = null;
            try{
                fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                if(fileDescriptor==null){
                    return null;
                }
                /**
                 * creating pdf renderer
                 */
                pdfRenderer = new PdfRenderer(fileDescriptor);
                // A PDF with no pages returns null; the finally block still runs and closes what
                // was opened.
                if (pdfRenderer.getPageCount() <= 0) return null;
                /**
                 * selecting first page
                 */
                page = pdfRenderer.openPage(0);

                /**
                 * creating bitmap with page width and height
                 */
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // The bitmap is full page size in ARGB_8888, so large pages give large bitmaps.
                thumb = bitmap;

                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }catch (Exception ex){
                Log.e(TAG, "Exception", ex);
            }finally{
                try{
                    // Resources are closed in reverse order of opening: page, then renderer, then
                    // descriptor.
                    if(page != null)
                        page.close();
                    if(pdfRenderer != null)
                        pdfRenderer.close();
                    if(fileDescriptor != null)
                        fileDescriptor.close();
                }catch (Exception ex){
                    Log.e(TAG, "Exception", ex);
                }
            }
        }

        if (type == MessageType.VIDEO || type == MessageType.PDF){
            // With no preview bitmap nothing is written, thumbFile stays empty, and the method
            // returns null for a video or PDF.
            if(thumb!=null){
                // The name takes the current millisecond time, e.g. fenrinix_thumb_<millis>.png
                // inside destFolder.
                String thumbnailFileName = "fenrinix_thumb_"+System.currentTimeMillis()+".png";
                thumbFile = new File(destFolder) +"/"+thumbnailFileName;
                try(FileOutputStream out =
                            new FileOutputStream(thumbFile)){
                    // PNG is lossless, so the quality argument 100 has no effect on the output.
                    thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
                }catch (Exception ex){
                    Log.e(TAG, "EXCEPTION", ex);
                    // A failed write returns null instead of an item without a preview.
                    return null;
                }
            }
            if(!TextUtils.isEmpty(thumbFile)){
                // The item is built on the new PNG path, and the source file path str goes to
                // setLocalThumbnailPath.
                messageItemMedia = new MessageItemMedia(thumbFile, type);
                messageItemMedia.setLocalThumbnailPath(str);
            }
        }else{
            // Any other type wraps the given path directly, with no preview.
            messageItemMedia = new MessageItemMedia(str, type);
        }
        return messageItemMedia;
    }

    public static List<MediaArrayCloudRef> getCloudMediaArray(JsonElement object){
        // If parsing throws, the list stays this empty ArrayList. A null input makes Gson return
        // null, which replaces it.
        List<MediaArrayCloudRef> list = new ArrayList<>();
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MediaArrayCloudRef>>(){}.getType();
            list = gson.fromJson(object, listType);
        }catch (Exception ex){
            Log.e(Util.getTAG(Util.class), "EXCEPTION", ex);
        }
        return list;
    }
    public static PollDetails convertToPollDetails(JsonElement json){
        return convertJsonToObject(PollDetails.class, json);
    }
    public static <T> T convertJsonToObject(Class<T> tClass, JsonElement json){
        // Returns null when Gson throws, e.g. when the JSON does not fit tClass.
        T t = null;
        try{
            Gson gson = new Gson();
            t = gson.fromJson(json, tClass);
        }catch (Exception ex){
            Log.e(Util.getTAG(Util.class), "EXCEPTION", ex);
        }
        return t;
    }
    public static <T> JsonElement convertObjectToJson(T t){
        JsonElement jsonElement = null;
        try{
            Gson gson = new Gson();
            // Serializes to text and re-parses. A null t becomes the text "null", which parses to
            // JsonNull, not to Java null.
            jsonElement = JsonParser.parseString(gson.toJson(t));
        }catch (Exception ex){
            Log.e(Util.getTAG(Util.class), "EXCEPTION", ex);
        }
        return jsonElement;

    }

    public static JsonElement createGenericSystemMessageJson(){
        // A new empty object on each call, so callers may add to it freely.
        return JsonParser.parseString("{}");
    }
    /**
     * Wraps the given text in an info card message
     * @return JsonElement
     */
    public static JsonElement createInfoMessageJson(String msgBody){
        InfoCardMessage infoCardMessage = new InfoCardMessage(msgBody);
        // Inherits convertObjectToJson's behaviour, so a serialization failure returns null.
        return convertObjectToJson(infoCardMessage);
    }

}
