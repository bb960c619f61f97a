/*
 * Tests byte-level utilities. Rc4Cipher's byte-key and string-key forms are checked against each
 * other and against Rc4Util, along with its argument checks. The Base64 streams and ElfReader's
 * list of needed shared libraries are tested too. RC4 is symmetric, so running it a second time
 * with the same key gives the plaintext back. The ELF test reads lib/libjava.so under java.home,
 * so it needs a JDK laid out that way.
 */
package com.igexin.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.base.util.rc4.Rc4Util;
import com.igexin.codec.Base64InputStream;
import com.igexin.codec.Base64OutputStream;
import com.igexin.elf.ElfReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The RC4, Base64 and ELF utilities. */
@RunWith(RobolectricTestRunner.class)
public class Rc4CipherTest {
    @Test
    public void rc4RoundTripsAndAgreesWithTheOtherImplementation() {
        byte[] plain = "push payload".getBytes(StandardCharsets.UTF_8);
        byte[] key = "secret".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = Rc4Cipher.crypt(plain, key);
        // ISO-8859-1 maps each byte to exactly one char, so this comparison is byte for byte.
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).equals("push payload"));
        assertArrayEquals(plain, Rc4Cipher.decryptWithStringKey(encrypted, "secret"));
        // The string key "secret" must give the same bytes as the byte key built from that
        // string's UTF-8 bytes.
        assertArrayEquals(encrypted, Rc4Cipher.cryptWithStringKey(plain, "secret"));
        assertArrayEquals(encrypted, Rc4Util.crypt(plain, key));
    }

    @Test
    public void rc4RefusesEmptyKeysAndEmptyData() {
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.crypt(new byte[] {1}, new byte[0]));
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.crypt(new byte[0], new byte[] {1}));
        // A four-byte key is rejected as well, so the check covers more than empty input.
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.crypt(new byte[] {1}, new byte[] {14, 14, 14, 14}));
    }

    @Test
    public void base64StreamsStopAtTheHiddenAlphabet() throws IOException {
        Base64OutputStream out = new Base64OutputStream(new ByteArrayOutputStream(), 76);
        out.write('a');
        out.write('b');
        // The first two bytes are only buffered; the third completes a three-byte Base64 group,
        // and that is where the encoding throws.
        assertThrows(StringIndexOutOfBoundsException.class, () -> out.write('c'));
        Base64InputStream in = new Base64InputStream(new ByteArrayInputStream("YWJj".getBytes(StandardCharsets.US_ASCII)));
        // Well-formed Base64 input still fails on the first read.
        assertThrows(IOException.class, in::read);
    }

    @Test
    public void elfReaderListsTheNeededLibrariesOfAJdkLibrary() throws IOException {
        // java.home points at the running JDK, whose libjava.so lists libjvm.so among the
        // libraries it needs.
        File library = new File(System.getProperty("java.home"), "lib/libjava.so");
        try (ElfReader reader = new ElfReader(library)) {
            List<String> needed = reader.readNeededLibraries();
            assertTrue(needed.toString(), needed.contains("libjvm.so"));
        }
        // An empty file is not an ELF image: the constructor accepts it, but reading the needed
        // list throws IOException.
        File notElf = File.createTempFile("not", ".so");
        notElf.deleteOnExit();
        try (ElfReader reader = new ElfReader(notElf)) {
            assertThrows(IOException.class, reader::readNeededLibraries);
        }
        // A missing path fails already in the constructor, with IllegalArgumentException rather
        // than IOException.
        assertThrows(IllegalArgumentException.class, () -> new ElfReader(new File("/nonexistent.so")));
    }
}
