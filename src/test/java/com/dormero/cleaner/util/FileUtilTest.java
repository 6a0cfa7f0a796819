/*
 * Checks FileUtil's delete and size helpers against real files in a JUnit temporary folder.
 * removeRecursive runs through su, so each test that uses it points ShellUtils.COMMAND_SU at a
 * stub or at a command that can't run. The value captured when the test instance was created is
 * restored after every test.
 */
package com.dormero.cleaner.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlazo.com.util.ShellUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The deletes of the junk clean: plain ones for the storage's junk, rm -r as root for the system's. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when JUnit creates the test instance, before any test changes the static command.
     */
    private final String su = ShellUtils.COMMAND_SU;

    @After
    public void tearDown() {
        ShellUtils.COMMAND_SU = su;
    }

    @Test
    public void deletePathRemovesAFolderWithItsContentsAndLeavesNothingBehind() throws Exception {
        File folder = tmp.newFolder("junk", "cache");
        new File(folder, "deep").mkdir();
        assertTrue(new File(folder, "deep/a.tmp").createNewFile());
        assertTrue(new File(folder, "b.tmp").createNewFile());

        // The folder holds a nested subfolder and two files; deletePath must remove all of it,
        // report true, and leave the parent junk folder empty.
        assertTrue(FileUtil.deletePath(folder.getPath()));
        assertArrayEquals(new String[0], folder.getParentFile().list());
        // A second delete of the now missing path and a delete of an empty path both report false.
        assertFalse(FileUtil.deletePath(folder.getPath()));
        assertFalse(FileUtil.deletePath(""));
    }

    @Test
    public void sizeOfCountsTheFilesItCanReadAndNothingForAFolderItCannotList() throws Exception {
        File log = tmp.newFile("a.log");
        Files.write(log.toPath(), new byte[3]);
        // a folder this user may not read lists as null
        File locked = new File(tmp.newFolder("locked").getPath()) {
            @Override
            public File[] listFiles() {
                return null;
            }
        };
        File folder = new File(tmp.getRoot().getPath()) {
            @Override
            public File[] listFiles() {
                return new File[]{log, locked};
            }
        };
        // 3 bytes from the log plus 0 for the unlistable folder give 3.
        assertEquals(3, FileUtil.sizeOf(folder));
    }

    @Test
    public void removeRecursiveDeletesAsRootAndKeepsQuotedNamesLiteral() throws Exception {
        ShellUtils.COMMAND_SU = new File("stubs/bin/su").getAbsolutePath();
        // The apostrophe tests quoting: had it split the path, the command would aim at the
        // sibling folder named it, whose survival is checked below.
        File folder = tmp.newFolder("sys", "it's tmp");
        assertTrue(new File(folder, "a.log").createNewFile());
        File sibling = tmp.newFolder("sys", "it");

        FileUtil.removeRecursive(folder.getPath());
        assertFalse(folder.exists());
        assertTrue(sibling.exists());

        // With a su command that can't run, removeRecursive must return without throwing and must
        // delete nothing.
        ShellUtils.COMMAND_SU = "no-su";
        FileUtil.removeRecursive(sibling.getPath());
        assertTrue(sibling.exists());
    }
}
