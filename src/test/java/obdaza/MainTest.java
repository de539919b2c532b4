/*
 * Runs Main end to end as a child JVM and checks its printed output. From the stubs folder the
 * output must be one whole client reply for transaction 1001. From an empty folder it must end in
 * Exception.
 */
package obdaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MainTest {
	// Main ends in System.exit, so it runs as its own JVM from the given working folder
	private String runMain(File folder) throws Exception {
		// The classpath is made absolute because the child runs from another folder.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", Path.of("target", "classes").toAbsolutePath().toString(), "obdaza.Main")
				.directory(folder).redirectErrorStream(true).start();
		// This caps a hung run at 30 seconds and fails the test instead of stalling it.
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		// Exit code 0 is required even on the failure path, so failures show only as printed text.
		assertEquals(0, process.exitValue());
		// Error output is merged in, so it is part of the returned text.
		return new String(process.getInputStream().readAllBytes()).trim();
	}

	@Test
	public void paymentRepliesForMainsRequest() throws Exception {
		String out = runMain(new File("stubs"));
		assertTrue(out.startsWith("<SageEMVClientReply>") && out.endsWith("</SageEMVClientReply>"), out);
		assertTrue(out.contains("<Transaction>1001</Transaction>") && out.contains("<Amount>0.01</Amount>"), out);
	}

	@Test
	public void missingClientEndsInException(@TempDir File folder) throws Exception {
		String out = runMain(folder);
		assertTrue(out.endsWith("Exception"), out);
	}
}
