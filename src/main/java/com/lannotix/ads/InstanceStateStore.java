/*
 * Saves an InstanceState as Gson JSON in the private app file savedInstanceStates.json and reads
 * it back. save overwrites the file, and load returns null when the file is missing or unreadable.
 * Both methods use the application context, so any Context passed in reaches the same file.
 */
package com.lannotix.ads;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class InstanceStateStore {
    public InstanceStateStore() {
        super();
    }

    public static String save(Context context, InstanceState instanceState) {
        // MODE_PRIVATE replaces any previous content; I/O failures are printed and swallowed, so
        // callers get no signal that the write failed.
        try (FileOutputStream outputStream = context.getApplicationContext().openFileOutput("savedInstanceStates.json", Context.MODE_PRIVATE)) {
            String strings = new Gson().toJson(instanceState);
            byte[] buf = strings.getBytes();
            outputStream.write(buf);
            outputStream.close();

        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        // Returns an empty string in every case, whether or not the write succeeded.
        return "";
    }

    public static InstanceState load(Context context) {
        try (FileInputStream inputStream = context.getApplicationContext().openFileInput("savedInstanceStates.json")) {
            byte[] buf = new byte[inputStream.available()];
            inputStream.read(buf);
            inputStream.close();
            String strings = new String(buf);
            InstanceState instanceState = new Gson().fromJson(strings, InstanceState.class);

            return instanceState;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Reached on any exception, such as a missing file or JSON that Gson cannot parse.
        return null;
    }
}
