/*
 * Prints whether a bundled audio resource, located by URI, can be reached as a stream, as a File
 * built from its path string, and as a File built from the URI, which it then opens.
 */
package tests;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class TestURI {

	public static void main(String[] args) throws URISyntaxException,
			FileNotFoundException, IOException {
		// A relative resource name resolves against this class's package, so it is looked up under
		// tests/audio on the classpath.
		URI defaultSound = TestURI.class.getResource(
				"audio/funky_drummer.wav").toURI();
		String filename = defaultSound.getPath();
		System.out.println("Filename is: " + filename);

		InputStream is = (TestURI.class.getResourceAsStream("audio/funky_drummer.wav"));
		System.out.println("Input stream " + is);

		File f = new File(filename);
		System.out.println("File exists from filename? " + f.exists());

		f = new File(defaultSound);
		System.out.println("File exists from URI? " + f.exists());
		
		// Opening and at once closing the stream checks the file is readable; otherwise it throws
		// FileNotFoundException.
		new FileInputStream(f).close();
		System.out.println("Created FileInputStream");
		
		
	}
}
