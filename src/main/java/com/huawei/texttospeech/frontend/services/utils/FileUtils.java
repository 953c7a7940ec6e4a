/*
 * Static helpers for map lookups with a fallback, and for reading a file as text lines or as raw
 * bytes. Read failures are logged under TAG and produce an empty or partial result instead of an
 * exception.
 */
package com.huawei.texttospeech.frontend.services.utils;

import com.huawei.tts.voicesynthesizer.utils.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileUtils {
    public static final String TAG = "FileUtils";

    /**
     * A key mapped to null returns null rather than the default; containsKey is consulted only
     * when get returns null, so {a=null} with key a gives null, while a missing key gives
     * defaultValue.
     */
    public static <K, V> V getOrDefault(Map<? extends K, ? extends V> map, K key, V defaultValue) {
        V value = map.get(key);
        return (value != null || map.containsKey(key)) ? value : defaultValue;
    }

    /**
     * Same lookup as getOrDefault.
     */
    public static <K, V> V getOrDefaultOne(Map<? extends K, ? extends V> map, K key, V defaultValue) {
        V value = map.get(key);
        return (value != null || map.containsKey(key)) ? value : defaultValue;
    }

    /**
     * Reads with the platform default charset; if an IOException occurs partway, the lines already
     * read are still returned, and a file that cannot be opened gives an empty list.
     */
    public static List<String> readFileByLines(String path) {
        File file = new File(path);
        List<String> lines = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                lines.add(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            Log.e(TAG, "file not exist");
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing a reader that the try already closed has no effect; this close
                    // matters when reading stopped with an exception.
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "reader close fail");
                }
            }
        }
        return lines;
    }

    /**
     * Returns an empty array when the file cannot be opened or read; otherwise the buffer is sized
     * from available() and read to its end.
     */
    public static byte[] readFile(String path) {
        byte[] data = new byte[0];
        InputStream fileInputStream = null;
        try {
            File file = new File(path);
            fileInputStream = new FileInputStream(file);
            // Sizes the buffer by available(); readFully throws EOFException, an IOException, if
            // the stream ends before the buffer is full.
            data = new byte[fileInputStream.available()];
            new DataInputStream(fileInputStream).readFully(data);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file not exist");
        } catch (IOException e) {
            Log.e(TAG, "readFile IOException");
            // Discards the partly filled buffer, so callers see an empty array on any read error.
            data = new byte[0];
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "reader close fail");
                }
            }
        }
        return data;
    }
}
