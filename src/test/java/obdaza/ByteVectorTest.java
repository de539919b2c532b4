/*
 * Checks ByteVector on one tagged string holding a non-ASCII word: search by byte offset, element
 * content as UTF-8 bytes, and in-place replacement with longer text.
 */
package obdaza;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

public class ByteVectorTest {
	@Test
	public void findsAndEditsTaggedTextWithNonAsciiWords() {
		ByteVector bytes = new ByteVector();
		bytes.appendString("<Reply><Name>café</Name><Note></Note></Reply>");

		// Offset 7 is the length of "<Reply>", and no multibyte character comes before it.
		assertEquals(7, bytes.find("<Name>"));
		assertArrayEquals("café".getBytes(StandardCharsets.UTF_8), bytes.getElement("Name"));
		// An empty element and a missing one both yield null.
		assertNull(bytes.getElement("Note"));
		assertNull(bytes.getElement("Date"));

		bytes.replace("café", "crème");
		assertEquals("<Reply><Name>crème</Name><Note></Note></Reply>", bytes.toString());
	}
}
