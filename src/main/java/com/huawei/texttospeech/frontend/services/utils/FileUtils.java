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
     * Returns a stored null when the key is present; the default applies only when the key is
     * absent. getOrDefaultOne behaves identically.
     */
    public static <K, V> V getOrDefault(Map<? extends K, ? extends V> map, K k, V v) {
        V v2 = map.get(k);
        return (v2 != null || map.containsKey(k)) ? v2 : v;
    }

    public static <K, V> V getOrDefaultOne(Map<? extends K, ? extends V> map, K k, V v) {
        V v2 = map.get(k);
        return (v2 != null || map.containsKey(k)) ? v2 : v;
    }

    /**
     * Reads with the platform default charset. On a read error it logs and returns the lines read
     * so far, never null. The second close on success has no effect.
     */
    public static List<String> readFileByLines(String str) {
        File file = new File(str);
        List<String> arrayList = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                arrayList.add(readLine);
            }
            bufferedReader.close();
        } catch (IOException unused) {
            Log.e(TAG, "file not exist");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused2) {
                    Log.e(TAG, "reader close fail");
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns an empty array when the file cannot be opened or read; otherwise the buffer is sized
     * from available() and read to its end.
     */
    public static byte[] readFile(String str) {
        byte[] bArr = new byte[0];
        InputStream fileInputStream = null;
        try {
            File file = new File(str);
            fileInputStream = new FileInputStream(file);
            bArr = new byte[fileInputStream.available()];
            new DataInputStream(fileInputStream).readFully(bArr);
        } catch (FileNotFoundException unused) {
            Log.e(TAG, "file not exist");
        } catch (IOException unused2) {
            Log.e(TAG, "readFile IOException");
            bArr = new byte[0];
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException unused3) {
                    Log.e(TAG, "reader close fail");
                }
            }
        }
        return bArr;
    }
}
