package com.obbevel.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.obbevel.scanner.core.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Saving documents to the gallery: each page's best file goes into MediaStore, then the callback. */
@RunWith(RobolectricTestRunner.class)
public class GalleryExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pagesAreCopiedIntoTheGalleryAndTheCallbackIsTold() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Document page = new Document(folder.getRoot().getPath() + "/", "project", "page1");
        Document missing = new Document(folder.getRoot().getPath() + "/", "project", "page2");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File dist = new File(page.getOriginalPath());
        dist.getParentFile().mkdirs();
        Files.write(dist.toPath(), jpeg);

        ContentResolver resolver = context.getContentResolver();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        List<Boolean> results = new ArrayList<>();

        app.crop.DialogHelper.exportDocuments(context, Arrays.asList(page, missing), results::add);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, shadowOf(resolver).getInsertStatements().size());
        assertEquals("image/jpeg", shadowOf(resolver).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertArrayEquals(jpeg, saved.toByteArray());
        assertEquals(Arrays.asList(Boolean.TRUE), results);
    }
}
