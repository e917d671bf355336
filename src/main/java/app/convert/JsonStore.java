/*
 * Keeps a flat string map in a JSON file and reloads it when the file's modification time differs
 * from the stamp saved at the last load or write. getString and putString are synchronized, and
 * both load first, so a put merges into what the file holds now. Integers are stored as their
 * decimal strings.
 */
package app.convert;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import app.util.ToastUtil;
import com.google.common.primitives.Ints;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JsonStore {
    public final String filePath;
    public Map<String, Object> entries = new ConcurrentHashMap<>();

    public JsonStore(String filePath) {
        this.filePath = filePath;
    }

    public long fileStamp = 0;

    public synchronized String getString(String key) {
        // A missing file reports lastModified 0, which matches the initial stamp, so the empty-map
        // check below is what tries a first load.
        long tmpTime = new File(filePath).lastModified();
        if (fileStamp != tmpTime) {
            load();
        }
        if (entries == null || entries.size() == 0) {
            load();
        }
        // entries can be null after a load, which is why both this method and putString check it.
        if (entries == null) return "";
        Object value = entries.get(key);
        if (value == null) return "";
        return (String) value;
    }

    public final int getInt(String key) {
        // Ints.tryParse returns null for an empty or non-numeric string, and that case is passed
        // to orDefault with 0; "42" parses to 42.
        return (Integer) ToastUtil.orDefault(Ints.tryParse(this.getString(key)), 0);
    }

    public synchronized void putString(String key, String value) {
        this.load();
        if (entries == null) entries = new ConcurrentHashMap<>();
        entries.put(key, value);
        File file = new File(filePath).getParentFile();
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        try (JsonWriter writer = new JsonWriter(new FileWriter(filePath));) {
            new Gson().toJson(entries, Map.class, writer);
            writer.flush();
            // Saving the stamp after the write keeps the next getString from reloading the file
            // this store has just written.
            fileStamp = new File(filePath).lastModified();
        }catch (Exception e){

        }
    }

    public final void putInt(String key, int value) {

        this.putString(key, "" + value);
    }

    public void load() {
        long tmpTime = new File(filePath).lastModified();

        try (JsonReader reader = new JsonReader(new FileReader(filePath));) {
            entries = new Gson().fromJson(reader, Map.class);
            fileStamp = tmpTime;
        }catch (Exception e){

        }
    }
}
