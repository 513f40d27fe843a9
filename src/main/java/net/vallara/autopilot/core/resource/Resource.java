/*
 * Describes a file resource named in JSON config and resolves where it can be read from. A local
 * resource points into the bundled resource folder. A remote resource maps to a file under an
 * app-private base directory, named by its checksum plus the extension of its value. location,
 * inherited from the base class, is set only when a usable source exists. Instances cross process
 * or component boundaries through a Parcel whose field order is fixed on both sides.
 */
package net.vallara.autopilot.core.resource;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonObject;
import com.lannotix.ads.BaseResource;
import com.lannotix.ads.GsonUtils;

import java.io.File;

public class Resource extends BaseResource implements Parcelable {

    /**
     * Cached on the first getBaseDir call and shared by all instances; later calls ignore their
     * Context.
     */
    public static String baseDir;
    public String value;
    public String checksum;
    public String path;

    public static
    @Nullable
    Resource createFromJson(Context context, String subDir, JsonObject rawData) {
        String value = GsonUtils.getStringValue(rawData, "value");
        String checksum = GsonUtils.getStringValue(rawData, "checksum");
        String resourceType = GsonUtils.getStringValue(rawData, "type");
        int type;
        // "local" maps to type 2; "remote" and any other string map to type 1.
        switch (resourceType) {
            case "local":
                type = 2;
                break;
            case "remote":
            default:
                type = 1;
                break;
        }
        // An empty value gives no resource at all, whatever the checksum or type.
        return TextUtils.isEmpty(value) ? null : new Resource(context, subDir, value, checksum, type);
    }

    public static
    @Nullable
    Resource createRemote(Context context, String subDir, String value) {
        // With an empty checksum, the constructor leaves both path and location as "".
        return TextUtils.isEmpty(value) ? null : new Resource(context, subDir, value, "", 1);
    }

    public Resource(Context context, String dirName, String value, String checksum, int type) {
        super("", type);
        this.value = value;
        this.checksum = checksum;

        // A resource without both a checksum and a value has neither a disk path nor a readable
        // location.
        if (TextUtils.isEmpty(checksum) || TextUtils.isEmpty(value)) {
            this.path = "";
            this.location = "";
        } else {
            if (type == 2) {
                // Local resources live under the bundled "autopilot/resource/" folder.
                this.location = "autopilot/resource/" + this.getValue();
                this.path = "";
            } else {
                // Example: value "img/banner.png" with checksum "ab12" in dirName "t1" gives
                // <baseDir>/t1/ab12.png.
                File file = new File(new File(getBaseDir(context), dirName), checksum + getFileExtension(value));
                this.path = file.getAbsolutePath();
                // The path is always kept, but location is filled only if the file already exists
                // when the object is built.
                this.location = file.exists() ? this.path : "";
            }
        }
    }

    public static String getBaseDir(Context context) {
        if (baseDir == null) {
            synchronized (Resource.class) {
                if (baseDir == null) {
                    // On API 21 and later the no-backup directory is used, which keeps these files
                    // out of automatic backups.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
                        baseDir = new File(new File(context.getNoBackupFilesDir().getAbsolutePath(), "Autopilot"), "Resource").getPath();
                    } else {
                        baseDir = new File(new File(context.getFilesDir().getAbsolutePath(), "Autopilot"), "Resource").getPath();
                    }
                }
            }
        }
        return baseDir;
    }

    public String getValue() {
        return value;
    }

    public String getPath() {
        return path;
    }

    public String getChecksum() {
        return checksum;
    }

    @Override
    public int getType() {
        return type;
    }

    @VisibleForTesting
    public static String getFileExtension(String value) {
        // Only the last path segment is searched. "a/b.tar.gz" gives ".gz", and "a.b/c" gives "".
        String fileName = (new File(value)).getName();
        int pos = fileName.lastIndexOf(".");

        return (pos == -1) ? "" : fileName.substring(pos);
    }


    // Parcelable Part

    public Resource(Parcel in) {
        // Location and type are read first for the superclass, matching the first two writes in
        // writeToParcel.
        super(in.readString(), in.readInt());
        value = in.readString();
        checksum = in.readString();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay aligned with the Parcel constructor: location, type, value,
        // checksum, path.
        dest.writeString(location);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(checksum);
        dest.writeString(path);
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
}
