/*
 * Builds a temporary folder holding two files and a subfolder, hands a mix of them to
 * SendableToClassList, and checks which entries it keeps and how it names them.
 */
package com.ti.eps.nav.host.actionSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the send wizard sends of the files and folders the teacher chooses.
 */
public class SendableToClassListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFolderChosenSendsItsDocumentsUnderItsNameAndOnlyDocumentsAreSent() throws Exception {
        File unit = tmp.newFolder("Unit 1");
        new File(unit, "quiz.tns").createNewFile();
        new File(unit, "notes.txt").createNewFile();
        File single = tmp.newFile("review.tnsp");
        File other = tmp.newFile("photo.png");

        SendableToClassList list = new SendableToClassList(Arrays.asList(single, other, unit), null);

        // Only review.tnsp and quiz.tns remain, so notes.txt and photo.png are dropped.
        assertEquals(2, list.size());
        assertTrue(list.get(0) instanceof SingleFile);
        assertEquals(single, list.get(0).getWrappedFile());
        // A file found inside a chosen folder comes back as a NestedFile whose relative path is
        // the folder's name with a trailing slash. The roots hold just the chosen folder.
        NestedFile nested = (NestedFile) list.get(1);
        assertEquals("quiz.tns", nested.getWrappedFile().getName());
        assertEquals("Unit 1/", nested.getRelativePath());
        assertEquals(Arrays.asList(unit), list.getRoots());
    }
}
