package com.huawei.hms.mlkit.ocr;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Loads the engine's model files from the assets.
 */
public final class ModelUtil {
    private static final ModelUtil INSTANCE = new ModelUtil();

    private ModelUtil() {
    }

    public static ModelUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The asset's bytes in a direct buffer, or null when the asset is missing or unreadable.
     */
    public ByteBuffer readAsset(AssetManager am, String name) {
        try (InputStream in = am.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
                out.write(chunk, 0, n);
            }
            byte[] bytes = out.toByteArray();
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
            buffer.put(bytes).flip();
            return buffer;
        } catch (IOException ex) {
            return null;
        }
    }
}
