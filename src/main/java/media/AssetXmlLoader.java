/*
 * Reads bundled XML assets into lists of data objects with a pull parser, and separately checks
 * runtime permissions. loadStickers walks start and end tags, building a FunAssData for each type
 * element and a FunAssPath for each element inside it, and keeps the list in a static field;
 * loadPosts builds one entry per entity and keeps nothing between calls. Both close the asset
 * through closeQuietly. An error part way through the document keeps the entries finished so far,
 * while an error before the loop, such as a missing asset, gives null.
 */
package media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Xml;

import androidx.core.content.ContextCompat;

import com.melvalia.artful.photoeditor.data.ArrXmlData;
import com.melvalia.artful.photoeditor.data.FunAssData;
import com.melvalia.artful.photoeditor.data.FunAssPath;
import com.melvalia.artful.photoeditor.data.FunPosData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class AssetXmlLoader {
    /**
     * Cached sticker list; it stays null until a parse produces a list, so a failed load is tried
     * again on the next call.
     */
    private static ArrayList<FunAssData> stickers = null;

    public static ArrayList loadStickers(Context context){
        if (stickers != null)
            return stickers;

        ArrayList<FunAssData> libs = null;

        InputStream is = null;
        try {
            XmlPullParser xPullParser = Xml.newPullParser();
            is = context.getAssets().open("funstick.xml");
            xPullParser.setInput(is, "UTF-8");

            FunAssData funAssData = null;
            FunAssPath funAssPath = null;

            int eventType = xPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
                try {
                    String name = xPullParser.getName();
                    switch (eventType){
                        case XmlPullParser.START_DOCUMENT:
                            // START_DOCUMENT is the first event, so the list exists before any end
                            // tag adds to it.
                            libs = new ArrayList<>();
                            break;
                        case XmlPullParser.START_TAG:
                            // Child tags write into whichever type or element object is open, so
                            // they must be nested inside it; an id or res with no open parent hits
                            // a null object and ends the loop through the inner catch.
                            if ("type".equals(name)){
                                funAssData = new FunAssData();
                            } else if ("id".equals(name)){
                                funAssData.setId(xPullParser.nextText());
                            } else if("element".equals(name)){
                                funAssPath = new FunAssPath();
                            } else if ("name".equals(name)) {
                                funAssData.setName(xPullParser.nextText());
                            }else if("type_thumb".equals(name)){
                                funAssData.setThumb(xPullParser.nextText());
                            } else if ("thumb".equals(name)){
                                funAssPath.setThumb(xPullParser.nextText());
                            }else if("res".equals(name)){
                                // The path is prefixed with the type's name, so name must come
                                // before res within a type: name "cats" and res "a.png" give
                                // "cats/a.png", and with no name read yet the prefix is the text
                                // null.
                                funAssPath.setRes(funAssData.getName() + "/" + xPullParser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("element".equals(name)){
                                // An element joins its type only at its end tag and is then
                                // cleared, so later thumb or res tags cannot change a finished
                                // entry.
                                funAssData.addElement(funAssPath);
                                funAssPath = null;
                            } else if ("type".equals(name)){
                                libs.add(funAssData);
                                funAssData = null;
                            }
                            break;
                        default:
                            break;
                    }

                    // nextText() in the branches above leaves the parser on that child's end tag,
                    // so this next() steps past it and the switch never sees those end tags.
                    eventType = xPullParser.next();
                } catch (Exception e) {
                    // keep what has been parsed so far
                    e.printStackTrace();
                    // An entry whose end tag was not reached is not in the list.
                    break;
                }
            }
        } catch (Exception e) {
            libs = null;
            e.printStackTrace();
        }

        stickers = libs;

        closeQuietly(is);

        return libs;
    }

    /**
     * Does nothing when the asset never opened, and ignores any error from close.
     */
    private static void closeQuietly(InputStream is) {
        if (is != null){
            try{
                is.close();
            }catch (Exception e){
            }
        }
    }

    /**
     * Returns whether all of the given permissions have been granted.
     *
     * @param permissions permissions to check
     */
    public static boolean allPermissionsGranted(final String[] permissions,
                                                Activity mActivity) {
        List<String> permissionList = new ArrayList<String>();
        boolean isPermissionGranted = true;
        // Below API 23 nothing is checked, so the result is true; an empty array also gives true.
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int granted = ContextCompat.checkSelfPermission(mActivity, permission);
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                    isPermissionGranted = false;
                }
            }
        }

        if (permissionList.size() > 0)
            isPermissionGranted = false;

        return isPermissionGranted;
    }

    public static ArrayList loadPosts(Context context){
        ArrayList<FunPosData> libs = null;
        InputStream is = null;

        try {
            XmlPullParser xPullParser = Xml.newPullParser();
            is = context.getAssets().open("funpost.xml");
            xPullParser.setInput(is, "UTF-8");

            FunPosData data = null;

            int eventType = xPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
                try {
                    String name = xPullParser.getName();
                    switch (eventType){
                        case XmlPullParser.START_DOCUMENT:
                            libs = new ArrayList<>();
                            break;
                        case XmlPullParser.START_TAG:
                            // Each entity starts a new ArrXmlData filled by its id, thumb and res
                            // children and added to the list at its end tag.
                            if ("entity".equals(name)){
                                data = new ArrXmlData();
                            } else if ("id".equals(name)){
                                data.setId(xPullParser.nextText());
                            } else if ("thumb".equals(name)){
                                data.setThumb(xPullParser.nextText());
                            } else if("res".equals(name)){
                                // Unlike sticker paths, the res text is kept as written, with no
                                // prefix.
                                data.setPath(xPullParser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("entity".equals(name)){
                                libs.add(data);
                                data = null;
                            }
                            break;
                        default:
                            break;
                    }

                    eventType = xPullParser.next();
                } catch (Exception e) {
                    // keep what has been parsed so far
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            libs = null;
            e.printStackTrace();
        }

        closeQuietly(is);

        return libs;
    }
}
