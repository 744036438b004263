/*
 * Exercises the engine's file calls on the Native of a started Activity: building paths, reading
 * and writing, moving and deleting, streams, listings and zipping. Each call returns null on
 * success and a message on failure, and hands read results back through one-element arrays.
 * Several calls take a source as their first argument. raw and assets read packaged resources,
 * while a folder path, an empty string or null reads local files.
 */
package jp.selvevik.globalClass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the engine's file calls, through the Native the started Activity made. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    Native n;
    String top;

    /**
     * A fresh Activity for each test provides the Native and its save folder, which the paths
     * below are built on.
     */
    @Before
    public void start() {
        n = Robolectric.buildActivity(Activity.class).setup().get().global.mNative;
        top = n.getSaveFilePath();
    }

    static String[] sorted(String[] a) {
        Arrays.sort(a);
        return a;
    }

    @Test
    public void savesReadsAndListsDataInTheAppFolders() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getFilesDir() + "/saveData/", top);
        assertEquals(c.getFilesDir() + "/", n.getSaveFileTopPath());
        assertEquals(c.getFilesDir() + "/resource/", n.getDownloadTopPath());
        assertEquals(c.getCacheDir() + "/", n.getCacheTopPath());
        // The leading slash on the second part is dropped, giving top plus d/a.txt, and writing
        // creates the missing d folder.
        String path = n.setPath(top, "/d/a.txt");
        assertNull(n.writeString(path, "abc"));
        String[] out = new String[1];
        assertNull(n.readString(path, out));
        assertEquals("abc", out[0]);
        assertEquals(3, n.getFileSize(path));
        assertTrue(n.isExistsFile("", path));
        // Type 2 lists files through subfolders, so the nested file is found.
        assertArrayEquals(new String[]{top + "d/a.txt"}, n.getPathArrayInDirectory(top, 2));
        assertTrue(n.getFreeSpace(top) > 0);
    }

    @Test
    public void setPathJoinsWithOneSlash() {
        assertEquals("a/b", n.setPath("a", "b"));
        assertEquals("a/b", n.setPath("a/", "b"));
        assertEquals("a/b", n.setPath("a", "/b"));
        assertEquals("b", n.setPath("", "b"));
        assertEquals("a", n.setPath("a", ""));
    }

    @Test
    public void createMoveAndDeleteKeepTheirRules() {
        assertNull(n.createDirectory(top + "x/y/"));
        // The folder made with a trailing slash is found without one.
        assertTrue(n.isDirectory(top + "x/y"));
        assertNull(n.createFile(top + "x/y/f"));
        assertNull(n.writeFile(top + "g", new byte[]{1, 2}));
        // No folder can be made under g, because g is a file.
        assertEquals("createDirectoryFail", n.createDirectory(top + "g/z"));
        assertEquals("alreadyExistFile", n.moveFile(top + "g", top + "x/y/f"));
        // Moving onto an existing file fails and leaves the target as it was, still empty.
        assertEquals(0, n.getFileSize(top + "x/y/f"));
        assertEquals("fileNotFound", n.moveFile(top + "none", top + "h"));
        assertNull(n.moveFile(top + "g", top + "x/h"));
        assertFalse(n.isExistsFile(null, top + "g"));
        assertEquals(2, n.getFileSize(top + "x/h"));
        // Deleting a folder removes its contents too, and deleting it again once it is gone still
        // succeeds.
        assertNull(n.deleteFile(top + "x/"));
        assertFalse(n.isExistsFile("", top + "x"));
        assertNull(n.deleteFile(top + "x"));
    }

    @Test
    public void streamsReadToEndAndMissingSourcesReport() throws Exception {
        String[] err = new String[1];
        Native.FileStream out = n.openFile(null, top + "s", true, err);
        assertNull(n.writeFile(out, "ab".getBytes()));
        // true opens the file for writing and false for reading; closing finishes the write before
        // it is read back.
        assertNull(n.closeFile(out));
        Native.FileStream in = n.openFile("", top + "s", false, err);
        byte[][] data = new byte[1][];
        assertNull(n.readFileToEnd(in, data));
        assertNull(n.closeFile(in));
        assertEquals("ab", new String(data[0]));
        // A missing local file reads as success with no bytes, while missing raw and assets files
        // fail with a message tagged by their source.
        assertNull(n.readFile(top + "new", data));
        assertEquals(0, data[0].length);
        assertTrue(n.readFile("assets", "none", data).endsWith("[assets]"));
        assertTrue(n.readFile("raw", "none", data).endsWith("[raw]"));
        // The closed stream is reported as a message instead of throwing.
        assertEquals("stream null", n.readFileToEnd(in, data));
        in = n.openFile("", top + "s", false, err);
        in.mInStream.close();
        // A failure of the underlying stream comes back as the exception's text.
        assertEquals("java.io.IOException: Stream closed", n.readFileToEnd(in, data));
        // Reading a folder as a string fails with a message tagged resource.
        assertTrue(n.readString(top, new String[1]).endsWith("[resource]"));
    }

    @Test
    public void textLinesComeFromRawAssetsAndLocalFiles() {
        String[][] lines = new String[1][];
        // Each source is split into lines: raw by name, assets by relative path, and a local
        // folder joined with the file name.
        assertNull(n.readTextFile("raw", "lines.txt", lines));
        assertArrayEquals(new String[]{"one", "two"}, lines[0]);
        assertNull(n.readTextFile("assets", "t/a.txt", lines));
        assertArrayEquals(new String[]{"x"}, lines[0]);
        n.writeString(top + "l", "p\nq");
        assertNull(n.readTextFile(top, "l", lines));
        assertArrayEquals(new String[]{"p", "q"}, lines[0]);
        assertTrue(n.readTextFile("", top + "none", lines).contains("[resource]"));
    }

    @Test
    public void listingsFollowTheirType() {
        n.writeString(top + "a", "1");
        n.writeString(top + "d/b", "2");
        // Type 0 lists only files at the top, type 1 adds folders, and type 2 descends into
        // folders but lists only files.
        assertArrayEquals(new String[]{top + "a"}, n.getPathArrayInDirectory(top, 0));
        assertArrayEquals(new String[]{top + "a", top + "d"}, sorted(n.getPathArrayInDirectory(top, 1)));
        assertArrayEquals(new String[]{top + "a", top + "d/b"}, sorted(n.getPathArrayInDirectory(top, 2)));
        // Robolectric's AssetManager.list names nested files too ("d/b.txt"), so only type 2
        // lists assets as a device would.
        assertArrayEquals(new String[]{"t/a.txt", "t/d/b.txt"}, sorted(n.getPathArrayInAssetsDirectory("t/", 2)));
        assertTrue(n.isExistsFile("raw", "lines.txt"));
        assertFalse(n.isExistsFile("raw", "none"));
        assertTrue(n.isExistsFile("assets", "t/d/b.txt"));
        assertFalse(n.isExistsFile("assets", "t/none"));
    }

    @Test
    public void zipStoresEntriesRelativeToTheTargetWithoutExcludedFolders() throws Exception {
        String t = top + "z";
        n.writeString(t + "/a", "1");
        n.writeString(t + "/cache/b", "2");
        n.writeString(t + "/cache2/c", "3");
        String zip = n.getCacheTopPath() + "o.zip";
        String[][] entries = new String[1][];
        // Worked: with cache excluded, cache/b is left out but cache2/c is kept, because exclusion
        // matches whole folder names. Entries are named relative to t, and the names also come
        // back through entries.
        assertNull(n.zip(t, zip, entries, true, new String[]{"cache"}));
        assertArrayEquals(new String[]{"a", "cache2/c"}, sorted(entries[0]));
        try (ZipFile z = new ZipFile(zip)) {
            String[] names = Collections.list(z.entries()).stream().map(e -> e.getName()).toArray(String[]::new);
            assertArrayEquals(new String[]{"a", "cache2/c"}, sorted(names));
            assertEquals('3', z.getInputStream(z.getEntry("cache2/c")).read());
        }
        // A missing target fails with a FileNotFound message.
        assertTrue(n.zip(top + "none", zip, entries, true, new String[0]).contains("FileNotFound"));
    }
}
